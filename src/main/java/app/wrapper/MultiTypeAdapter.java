/*
 * Serves as a multi-purpose adapter holding one `value` object and a `kind` tag; each method casts
 * `value` to the type that method needs, so an instance only works for the callbacks matching what
 * it was built with. Some instances wrap a platform `ContentInfo` (kind 2) or its builder (kind 1)
 * for a compat content API, while others forward connection or failure callbacks to a delegate.
 * Others drive a menu router's delayed dispatch, log profile installer results, or chain
 * crash-report sending after settings arrive. One handles uncaught exceptions by queuing a crash
 * task and blocking until it finishes.
 */
package app.wrapper;

import app.compat.view.ApiHelper;
import app.compat.view.ContentInfoAccessor;
import app.compat.view.ContentInfoBuilder;
import app.compat.view.ContentInfoCompat;
import app.compat.view.LocationKey;

import listeners.Callback;

import callbacks.EventHandler;
import callbacks.Indexable;

import android.animation.Animator;
import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.ContentInfo;
import android.view.MenuItem;

import androidx.appcompat.widget.n2_2;
import androidx.fragment.app.r0_2;
import androidx.fragment.app.s_2;
import androidx.profileinstaller.ProfileInstallReceiver;

import cancel.CancelListener;

import profile.ListenerBridge;

import crash.CrashlyticsController;
import crash.CrashlyticsTask;
import crash.TaskAwaiter;
import crash.ToolbarSliderListener;

import connection.Dismissable;
import connection.PromptController;
import connection.ProgressListener;
import connection.ResultListener;

import queue.TaskQueue;

import data.ProfileData;
import data.ProfileDataWrapper;

import timing.TimeoutTracker;

import provider.ValueProvider;
import provider.ValueSupplier;

import taskutil.TaskHelper;

import settings.AppSettings;
import settings.RequestContext;

import menu.MenuCallback;
import menu.MenuDispatch;
import menu.MenuEntry;
import menu.MenuModel;
import menu.MenuRouter;

import select.Selectable;

import tasks.PromptEvent;
import tasks.PromptSource;

import result.Outcome;

import util.ThreadCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class MultiTypeAdapter implements ContentInfoAccessor, ContentInfoBuilder, Selectable, ListenerBridge,
        PromptSource, ProgressListener, Dismissable, ResultListener, ValueSupplier, CancelListener, n2_2 {

    /**
     * Declared `volatile`, so a reference written by one thread is visible to other threads
     * without extra locking.
     */
    public static volatile MultiTypeAdapter instance;
    public final int kind;
    /**
     * The `(int)` constructor picks the initial container by kind; the `(int, boolean)`
     * constructor leaves it null.
     */
    public Object value;

    public MultiTypeAdapter(int kind) {
        this.kind = kind;
        switch (kind) {
            case 3: {
                TimeUnit timeUnit = TimeUnit.MINUTES;
                this.value = new TimeoutTracker();
                break;
            }
            case 21: {
                this.value = new SparseIntArray();
                break;
            }
            case 23: {
                this.value = new LinkedHashSet();
                break;
            }
            default: {
                this.value = new HashSet();
                break;
            }
        }
    }

    public MultiTypeAdapter(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public MultiTypeAdapter(int kind, boolean z) {
        this.kind = kind;
    }

    /**
     * Kind 1 holds a `ContentInfo.Builder`; the setters and `build` operate on it.
     */
    public MultiTypeAdapter(ClipData clipData, int source) {
        this.kind = 1;
        this.value = ApiHelper.createContentInfoBuilder(clipData, source);
    }

    /**
     * Kind 2 holds a platform `ContentInfo` for the getters; `getClass` throws at once on a null
     * argument.
     */
    public MultiTypeAdapter(ContentInfo contentInfo) {
        this.kind = 2;
        contentInfo.getClass();
        this.value = ApiHelper.toContentInfo(contentInfo);
    }

    /**
     * Kind 13 routes `then` to the crash-time report branch.
     */
    public MultiTypeAdapter(CrashlyticsTask crashlyticsTask, String str) {
        this.kind = 13;
        this.value = crashlyticsTask;
    }

    /**
     * For a positive group size `i2` this returns `i / i2` rounded down, because the counter
     * resets on reaching `i2` and never exceeds it; e.g. `i`=5, `i2`=2 counts groups after steps 2
     * and 4, leaves a remainder of 1 and returns 2. For `i2` ≤ 0 every step counts one and one
     * more is added at the end, so `i`=3 returns 4.
     */
    public static int countChunks(int i, int i2) {
        int i3 = 0;
        int i4 = 0;
        for (int i5 = 0; i5 < i; i5++) {
            i3++;
            if (i3 == i2) {
                i4++;
                i3 = 0;
            } else if (i3 > i2) {
                i4++;
                i3 = 1;
            }
        }
        return i3 + 1 > i2 ? i4 + 1 : i4;
    }

    @Override
    public final ClipData getClip() {
        return ApiHelper.getClip((ContentInfo) this.value);
    }

    @Override
    public final void onSuspended(int i) {
        ((Indexable) this.value).onSuspended(i);
    }

    @Override
    public final ContentInfoCompat build() {
        return new ContentInfoCompat(new MultiTypeAdapter(ApiHelper.buildContentInfo((ContentInfo.Builder) this.value)));
    }

    @Override
    public final void onConnected() {
        ((Indexable) this.value).onConnected();
    }

    @Override
    public final void d(MenuModel menuModel, MenuCallback menuCallback) {
        int i;
        Handler handler;
        MenuRouter menuRouter = (MenuRouter) this.value;
        handler = menuRouter.handler;
        // A null token clears every pending message on the router's handler, including dispatches
        // queued for other menus.
        handler.removeCallbacksAndMessages(null);
        ArrayList arrayList = menuRouter.entries;
        int size = arrayList.size();
        int i2 = 0;
        while (true) {
            if (i2 >= size) {
                i = -1;
                break;
            } else if (menuModel == ((MenuEntry) arrayList.get(i2)).menu) {
                i = i2;
                break;
            } else {
                i2++;
            }
        }
        if (i == -1) {
            return;
        }
        int i3 = i + 1;
        MenuEntry menuEntry = i3 < arrayList.size() ? (MenuEntry) arrayList.get(i3) : null;
        // Posts the dispatch 200 ms ahead with the menu as its token, which lets `g` cancel just
        // this menu's pending work; the next entry is null when the menu is last in the list.
        handler.postAtTime(new MenuDispatch(this, menuEntry, menuCallback, menuModel, 0), menuModel, SystemClock.uptimeMillis() + 200);
    }

    @Override
    public final int getFlags() {
        return ApiHelper.getFlags((ContentInfo) this.value);
    }

    @Override
    public final void onFailed(Outcome outcome) {
        ((EventHandler) this.value).onFailed(outcome);
    }

    @Override
    public final void g(MenuModel menuModel, MenuItem menuItem) {
        Handler handler;
        handler = ((MenuRouter) this.value).handler;
        // Removes only messages tokened with this menu, i.e. those posted by `d`.
        handler.removeCallbacksAndMessages(menuModel);
    }

    @Override
    public final Object get() {
        Object obj = ((ValueProvider) this.value).get();
        ProfileData profileData = (ProfileData) obj;
        return new ProfileDataWrapper(profileData);
    }

    @Override
    public final void onDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public final ContentInfo getWrapped() {
        return (ContentInfo) this.value;
    }

    @Override
    public final void onResult(int i, Object obj) {
        String str = "";
        // Codes 9 and any value not listed keep the empty string as their log message.
        if (i != 1) {
            if (i == 2) {
                str = "RESULT_ALREADY_INSTALLED";
            } else if (i == 3) {
                str = "RESULT_UNSUPPORTED_ART_VERSION";
            } else if (i == 4) {
                str = "RESULT_NOT_WRITABLE";
            } else if (i == 5) {
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
            } else if (i == 6) {
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
            } else if (i == 7) {
                str = "RESULT_IO_EXCEPTION";
            } else if (i == 8) {
                str = "RESULT_PARSE_EXCEPTION";
            } else if (i == 10) {
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
            } else if (i == 11) {
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
            }
        } else {
            str = "RESULT_INSTALL_SUCCESS";
        }
        // Codes 6, 7 and 8 are logged as errors with `obj` cast to the throwable, so callers must
        // pass a `Throwable` or null with them; all other codes log at debug level.
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", str, (Throwable) obj);
        } else {
            Log.d("ProfileInstaller", str);
        }
        ((ProfileInstallReceiver) this.value).setResultCode(i);
    }

    @Override
    public final void setLinkUri(Uri uri) {
        ApiHelper.setLinkUri((ContentInfo.Builder) this.value, uri);
    }

    @Override
    public final int getSource() {
        return ApiHelper.getSource((ContentInfo) this.value);
    }

    @Override
    public final void onReport(Outcome outcome) {
        PromptController promptController = (PromptController) this.value;
        // Code 0 reconnects using the controller's own connect arguments; any other code reaches
        // the failure listener only if one is set.
        if (outcome.code == 0) {
            promptController.connect(null, promptController.connectArgs());
            return;
        }
        ResultListener resultListener = promptController.failureListener;
        if (resultListener != null) {
            resultListener.onFailed(outcome);
        }
    }

    @Override
    public final PromptEvent then(Object obj) {
        PromptEvent promptEvent;
        switch (this.kind) {
            case 13: {
                CrashlyticsController crashlyticsController = ((CrashlyticsTask) this.value).controller;
                AppSettings appSettings = (AppSettings) obj;
                if (appSettings == null) {
                    Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", (Throwable) null);
                    promptEvent = TaskHelper.completed(null);
                } else {
                    // Waits on both the pending work and the report send, so the returned event
                    // finishes only when both do.
                    promptEvent = TaskHelper.allOf(Arrays.asList(new PromptEvent[]{CrashlyticsController.pendingWork(crashlyticsController), crashlyticsController.reportSender.send(crashlyticsController.executors.queue, null)}));
                }
                return promptEvent;
            }
            default:
                AppSettings appSettings = (AppSettings) obj;
                LocationKey locationKey = (LocationKey) this.value;
                if (appSettings == null) {
                    Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", (Throwable) null);
                    promptEvent = TaskHelper.completed(null);
                } else {
                    // Unlike kind 13, this starts the pending work and the send without waiting on
                    // them, signals that reports are ready, and returns an already completed event
                    // at once.
                    CrashlyticsController crashlyticsController2 = (CrashlyticsController) locationKey.target;
                    CrashlyticsController.pendingWork(crashlyticsController2);
                    crashlyticsController2.reportSender.send(crashlyticsController2.executors.queue, null);
                    crashlyticsController2.reportsSignal.complete(null);
                    promptEvent = TaskHelper.completed(null);
                }
                return promptEvent;
        }
    }

    @Override
    public final void setFlags(int i) {
        ApiHelper.setFlags((ContentInfo.Builder) this.value, i);
    }

    @Override
    public final void onCancel() {
        switch (this.kind) {
            case 4:
                ((Animator) this.value).end();
                return;
            default:
                r0_2 pending = (r0_2) this.value;
                pending.a();
                return;
        }
    }

    /**
     * Synchronizes on this adapter; only the kind-23 form, whose value is a `LinkedHashSet`,
     * supports this call.
     */
    public final synchronized void removeCallback(Callback callback) {
        ((LinkedHashSet) this.value).remove(callback);
    }

    public final void flushQueue() {
        ((s_2) this.value).j.I();
    }

    public final void handleUncaughtException(RequestContext requestContext, Thread thread, Throwable th) {
        TaskQueue taskQueue;
        PromptEvent promptEvent;
        CrashlyticsController crashlyticsController = (CrashlyticsController) this.value;
        // Holding the controller's lock serializes crash handling, so concurrent uncaught
        // exceptions are processed one after another.
        synchronized (crashlyticsController) {
            String str = "Handling uncaught exception \"" + th + "\" from thread " + thread.getName();
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", str, (Throwable) null);
            }
            ThreadCheck.verify();
            long currentTimeMillis = System.currentTimeMillis();
            taskQueue = crashlyticsController.executors.queue;
            CrashlyticsTask crashlyticsTask = new CrashlyticsTask(crashlyticsController, currentTimeMillis, th, thread, requestContext);
            // Chaining onto the queue tail under its lock makes the crash task run after all
            // previously queued work; storing it back as the new tail makes later work wait for
            // it.
            synchronized (taskQueue.lock) {
                promptEvent = taskQueue.tail = taskQueue.tail.continueWith(taskQueue.executor, new ToolbarSliderListener(2, crashlyticsTask));
            }
            try {
                // Blocks the crashing thread until the task finishes; a timeout or any other
                // exception is logged and swallowed, so this method never rethrows.
                TaskAwaiter.await(promptEvent);
            } catch (TimeoutException e) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", (Throwable) null);
            } catch (Exception e2) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e2);
            }
        }
    }

    @Override
    public final void setExtras(Bundle bundle) {
        ApiHelper.setExtras((ContentInfo.Builder) this.value, bundle);
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 2:
                // Only kind 2 has a meaningful string form, showing the wrapped platform object.
                return "ContentInfoCompat{" + ((ContentInfo) this.value) + "}";
            default:
                return super.toString();
        }
    }
}

/*
 * Runs one of many unrelated deferred actions, chosen by the integer kind in b and applied to the
 * object in e. These include fragment and dialog callbacks, list auto-scroll and fast-scroll
 * fades, menu rebuilding, last-known location delivery, and measurement upload setup and
 * scheduling. A constructor fixes the kind and target, and run() switches on the kind and casts
 * the target to the type that branch expects. The instance never changes after construction, so
 * posting it again repeats the same action, and the auto-scroll branch relies on this by reposting
 * itself every frame. Kinds 0 to 26 each have a case; any other kind is treated as a TaskRunner
 * completion.
 */
package androidx.activity;

import app.compat.view.ViewCompat;
import app.compat.view.ViewCompatState;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.widget.z1_2;
import androidx.fragment.app.g0_2;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.wrapper.MultiTypeAdapter;
import app.api.ApiClient;
import app.appcompat.BaseActivity;
import app.appcompat.MenuActionBar;
import app.appcompat.ServiceHolder;
import app.geo.LocationReceiver;
import app.geo.UpdateListener;
import app.lookup.key.AlertDialogBuilder;
import app.lookup.key.ApiConnection;
import app.lookup.key.ClientHandle;

import app.location.LocationHelper;

import app.check.ObjectEquality;

import com.teltero.evdavio.R;
import com.teltero.evdavio.compass.MainActivity;
import com.teltero.evdavio.map.StreetViewActivity;
import com.google.android.material.internal.NavigationMenuView;

import app.menu.MenuModel;
import app.recycler.DefaultAnimator;
import app.recycler.FastScroller;
import app.recycler.ItemAnimatorBase;
import app.result.ResultHolder;
import app.scroll.AutoScroller;
import app.scroll.ListScrollHelper;
import app.scroll.ScrollAnimator;
import app.sync.CompletionListener;
import app.sync.TaskRunner;
import app.task.TaskWrapper;
import app.tasks.CallbackHolder;
import app.util.Failures;
import app.widget.DragHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

import app.measurement.AppInfo;
import app.measurement.AppPreferences;
import app.measurement.BackgroundEvent;
import app.measurement.Config;
import app.measurement.ConfigFlag;
import app.measurement.ConfigStore;
import app.measurement.ConnectionHolder;
import app.measurement.ControllerContext;
import app.measurement.Flags;
import app.measurement.LifecycleTracker;
import app.measurement.Logger;
import app.measurement.LongPreference;
import app.measurement.MeasurementService;
import app.measurement.PendingTask;
import app.measurement.RemoteServiceClient;
import app.measurement.RemoteTask;
import app.measurement.ServiceConnectTask;
import app.measurement.ServiceTask;
import app.measurement.ServiceUtils;
import app.measurement.SessionTracker;
import app.measurement.TriggerManager;
import app.measurement.UploadCache;
import app.measurement.UploadComponent;
import app.measurement.UploadController;
import app.measurement.UploadDatabase;
import app.measurement.UploadPlanner;
import app.measurement.UploadState;
import app.measurement.UploadTrigger;
import app.measurement.WorkerThread;

public final class e_2 implements Runnable {
    /**
     * Target of the action; its runtime type must match the kind in b, because run() casts it
     * without checking and a mismatch ends in a ClassCastException.
     */
    public final Object e;
    /**
     * Chooses the branch of run(); it is set once in a constructor and never changed, so one
     * instance always repeats the same action.
     */
    public final int b;

    /**
     * Fixes kind 7 and keeps only the builder as the target.
     */
    public e_2(ClientHandle client, AlertDialogBuilder builder) {
        b = 7;
        e = builder;
    }
    /**
     * Here the caller picks the kind, so it must pass a target of the type that branch casts to,
     * or a TaskRunner for any kind outside 0 to 26.
     */
    public e_2(int kind, Object target) {
        this.b = kind;
        this.e = target;
    }
    /**
     * Fixes kind 26 with the holder as target; the typed constructors below likewise fix kinds 18
     * and 22.
     */
    public e_2(ResultHolder holder, int code) {
        b =26;
        e = holder;
    }
    public e_2(UploadTrigger trigger, boolean flag) {
        b =18;
        e = trigger;
    }
    public e_2(UploadController controller, androidx.emoji2.text.m_2 listener) {
        b =22;
        e = controller;
    }

    @Override
    public final void run() {
        // Each case casts e on its own, and none falls through into the next.
        switch (b) {
            case 0: {
                BaseActivity activity = (BaseActivity) e;
                // An IllegalStateException is rethrown unless its message is exactly the one
                // raised for actions after onSaveInstanceState; that one is dropped, so a post
                // arriving after state was saved ends quietly.
                try {
                    i_2.j(activity);
                } catch (IllegalStateException e) {
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                }
                break;
            }
            case 1: {
                androidx.databinding.e_2 binding = (androidx.databinding.e_2  ) e;
                // The flag d is cleared while holding this runnable's monitor, before the queue is
                // drained and the view is checked.
                synchronized (this) {
                    binding.d = false;
                }
                // Drain the reference queue
                while (androidx.databinding.e_2.l.poll() != null) {
                }

                // Removing the shared listener before adding it keeps it registered at most once,
                // even if this runs several times while the view is detached. When the view is
                // attached, t() is called on the binding right away instead.
                if (!binding.e.isAttachedToWindow()) {
                    // Don't execute the pending bindings until the View
                    // is attached again.
                    binding.e.removeOnAttachStateChangeListener(androidx.databinding.e_2.m);
                    binding.e.addOnAttachStateChangeListener(androidx.databinding.e_2.m);
                } else {
                    binding.t();
                }
                break;
            }
            case 2: {
                androidx.fragment.app.d_2 transition = (androidx.fragment.app.d_2) e;
                // The view transition of b on the ViewGroup a is ended before d() is called on c.
                transition.a.endViewTransition(transition.b);
                transition.c.d();
                break;
            }
            case 3: {
                androidx.fragment.app.l_2 dialogFragment = (androidx.fragment.app.l_2) e;
                // Passes j0 to the dismiss listener held in b0.
                dialogFragment.b0.onDismiss(dialogFragment.j0);
                break;
            }
            case 4: {
                ((g0_2) e).w(true);
                break;
            }
            case 5: {
                ((ApiConnection) e).update();
                break;
            }
            case 6: {
                // The adapter's value holds the ApiConnection whose client is disconnected.
                ApiConnection connection = (ApiConnection) ((MultiTypeAdapter) e).value;
                ApiClient apiClient = connection.client;
                String name = apiClient.getClass().getName();
                // The reason string begins with the client's runtime class name, e.g. a client of
                // class a.B gets "a.B disconnecting because it was signed out.".
                apiClient.disconnect(name.concat(" disconnecting because it was signed out."));
                break;
            }
            case 7: {
                throw null;
            }
            case 8: {
                long uptimeMillis;
                AutoScroller autoScroller = (AutoScroller) e;
                z1_2 target = autoScroller.target;
                ScrollAnimator scroller = autoScroller.scroller;
                // Once animating is false nothing runs and the frame is not reposted, which is
                // what ends the scroll loop.
                if (autoScroller.animating) {
                    // On the first frame after a reset the scroller restarts: start and last time
                    // become now, stopTime -1 means no stop is set, and stopValue is set to 0.5.
                    if (autoScroller.needsReset) {
                        autoScroller.needsReset = false;
                        scroller.startTime = AnimationUtils.currentAnimationTimeMillis();
                        scroller.stopTime = -1;
                        scroller.lastTime = scroller.startTime;
                        scroller.stopValue = 0.5f;
                    }
                    // Continues while no stop is set (stopTime <= 0) or the ramp-down window after
                    // stopTime has not yet passed, and the scroller still agrees to animate;
                    // otherwise animating is cleared and the loop stops.
                    if ((scroller.stopTime <= 0 || AnimationUtils.currentAnimationTimeMillis() <= scroller.stopTime + scroller.rampDownDuration)
                            && autoScroller.shouldAnimate()) {
                        if (autoScroller.needsCancel) {
                            autoScroller.needsCancel = false;
                            // One synthetic event with action 3, MotionEvent.ACTION_CANCEL, makes
                            // the target drop any touch gesture it was tracking before scrolling
                            // begins; the event is recycled right after use.
                            uptimeMillis = SystemClock.uptimeMillis();
                            MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            target.onTouchEvent(obtain);
                            obtain.recycle();
                        }
                        // lastTime is zero only if no start was recorded, and a delta can't be
                        // computed without it.
                        if (scroller.lastTime == 0) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        float value = scroller.getValueAt(currentAnimationTimeMillis);
                        long elapsed = currentAnimationTimeMillis - scroller.lastTime;
                        scroller.lastTime = currentAnimationTimeMillis;
                        // The factor 4v - 4v² is 0 at v = 0 and v = 1 and peaks at 1 when v = 0.5;
                        // e.g. elapsed 16 ms, v = 0.5 and velocity 2 give 16 * 1 * 2 = 32, and the
                        // int cast truncates toward zero.
                        int delta = (int) (elapsed * ((4.0f * value) + ((-4.0f * value) * value)) * scroller.velocity);
                        ListScrollHelper.scrollListBy(autoScroller.scrollTarget, delta);
                        WeakHashMap weakHashMap = ViewCompatState.viewMap;
                        // Reposts this same runnable for the next animation frame, so the scroll
                        // repeats until the check above fails.
                        ViewCompat.postOnAnimation(target, this);
                    } else {
                        autoScroller.animating = false;
                    }
                }
                break;
            }
            case 9: {
                FastScroller fastScroller = (FastScroller) e;
                ValueAnimator valueAnimator = fastScroller.animator;
                int state = fastScroller.animationState;
                // State 1 cancels the running animator first, state 2 starts the fade at once, and
                // any other state returns unchanged.
                if (state != 1) {
                    if (state != 2) {
                        return;
                    }
                } else {
                    valueAnimator.cancel();
                }
                fastScroller.animationState = 3;
                // Animates from the current value down to 0 over 500 ms; the animator must hold
                // float values or the Float cast fails.
                valueAnimator.setFloatValues((Float) valueAnimator.getAnimatedValue(), 0.0f);
                valueAnimator.setDuration(500L);
                valueAnimator.start();
                break;
            }
            case 10: {
                ItemAnimatorBase itemAnimator = ((NavigationMenuView) e).M;
                if (itemAnimator != null) {
                    DefaultAnimator animator = (DefaultAnimator) itemAnimator;
                    ArrayList removals = animator.pendingRemovals;
                    ArrayList additionsList = animator.additionsList;
                    ArrayList changesList = animator.changesList;
                    ArrayList movesList = animator.movesList;
                    boolean removalsEmpty = removals.isEmpty();
                    ArrayList moves = animator.pendingMoves;
                    boolean movesEmpty = moves.isEmpty();
                    ArrayList changes = animator.pendingChanges;
                    boolean changesEmpty = changes.isEmpty();
                    ArrayList additions = animator.pendingAdditions;
                    boolean additionsEmpty = additions.isEmpty();
                    // Work is done only when at least one of the four pending lists has entries;
                    // each non-empty pending list is then copied into a new batch, added to its
                    // in-progress list and cleared.
                    if (!removalsEmpty || !movesEmpty || !additionsEmpty || !changesEmpty) {
                        Iterator it = removals.iterator();
                        if (it.hasNext()) {
                            throw Failures.forNext(it);
                        }
                        removals.clear();
                        if (!movesEmpty) {
                            ArrayList arrayList = new ArrayList();
                            arrayList.addAll(moves);
                            movesList.add(arrayList);
                            moves.clear();
                            if (!removalsEmpty) {
                                Failures.check(arrayList.get(0));
                                throw null;
                            }
                            Iterator it2 = arrayList.iterator();
                            if (it2.hasNext()) {
                                Failures.check(it2.next());
                                throw null;
                            }
                            // A handled batch is cleared and taken off its in-progress list again.
                            arrayList.clear();
                            movesList.remove(arrayList);
                        }
                        if (!changesEmpty) {
                            ArrayList arrayList2 = new ArrayList();
                            arrayList2.addAll(changes);
                            changesList.add(arrayList2);
                            changes.clear();
                            if (!removalsEmpty) {
                                Failures.check(arrayList2.get(0));
                                throw null;
                            }
                            if (arrayList2.size() > 0) {
                                Failures.check(arrayList2.get(0));
                                throw null;
                            }
                            arrayList2.clear();
                            changesList.remove(arrayList2);
                        }
                        if (!additionsEmpty) {
                            ArrayList arrayList3 = new ArrayList();
                            arrayList3.addAll(additions);
                            additionsList.add(arrayList3);
                            additions.clear();
                            if (!removalsEmpty || !movesEmpty || !changesEmpty) {
                                Math.max(!movesEmpty ? animator.moveDuration : 0L, !changesEmpty ? animator.changeDuration : 0L);
                                throw Failures.forIndex(arrayList3, 0);
                            }
                            Iterator it4 = arrayList3.iterator();
                            if (it4.hasNext()) {
                                throw Failures.forNext(it4);
                            }
                            arrayList3.clear();
                            additionsList.remove(arrayList3);
                        }
                    }
                }
                break;
            }
            case 11: {
                ((StaggeredGridLayoutManager) e).J();
                break;
            }
            case 12: {
                MenuActionBar actionBar = (MenuActionBar) e;
                Window.Callback callback = actionBar.windowCallback;
                Menu menu = actionBar.getMenu();
                // Only a MenuModel can suspend updates; any other Menu is rebuilt without that.
                MenuModel menuModel = menu instanceof MenuModel ? (MenuModel) menu : null;
                if (menuModel != null) {
                    // Updates stay suspended while the menu is rebuilt, and the finally block
                    // resumes them even when a callback throws.
                    menuModel.suspendUpdates();
                }
                try {
                    // The menu is emptied first so the callback fills it from scratch. If either
                    // callback returns false, it is emptied again rather than left half-built.
                    menu.clear();
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                } finally {
                    if (menuModel != null) {
                        menuModel.resumeUpdates();
                    }
                }
                break;
            }
            case 13: {
                // Both listeners are removed before the cached fixes are read, so the receiver
                // gets this one result instead of further live updates.
                LocationHelper locationHelper = (LocationHelper) e;
                ((LocationManager) locationHelper.locationManager).removeUpdates((UpdateListener)locationHelper.gpsListener);
                ((LocationManager) locationHelper.locationManager).removeUpdates((UpdateListener)locationHelper.networkListener);

                // A disabled provider leaves its location null, so only enabled providers are
                // read.
                Location lastKnownLocation = null;
                Location lastKnownLocation2 = null;
                if (locationHelper.gpsEnabled)
                {
                    // Get GPS location
                    lastKnownLocation = ((LocationManager)locationHelper.locationManager).getLastKnownLocation("gps");
                }
                if (locationHelper.networkEnabled)
                {
                    lastKnownLocation2 = ((LocationManager)locationHelper.locationManager).getLastKnownLocation("network");
                }
                // When both fixes exist the newer by getTime() wins; e.g. gps at 1000 and network
                // at 2000 sends the network fix, and equal times also favour network. With no fix
                // at all the receiver gets null.
                if (lastKnownLocation != null && lastKnownLocation2 != null)
                {
                    if (lastKnownLocation.getTime() > lastKnownLocation2.getTime())
                    {
                        ((LocationReceiver)locationHelper.receiver).onLocation(lastKnownLocation);
                    }
                    else
                    {
                        ((LocationReceiver)locationHelper.receiver).onLocation(lastKnownLocation2);
                    }
                }
                else if (lastKnownLocation != null)
                {
                    ((LocationReceiver)locationHelper.receiver).onLocation(lastKnownLocation);
                }
                else if (lastKnownLocation2 != null)
                {
                    ((LocationReceiver)locationHelper.receiver).onLocation(lastKnownLocation2);
                }
                else
                {
                    ((LocationReceiver)locationHelper.receiver).onLocation(null);
                }
                break;
            }
            case 14: {
                // Shows the no-email-client message as a long toast, using the activity as
                // context.
                Toast.makeText((Activity) e, R.string.error_no_email_client, Toast.LENGTH_LONG).show();
                break;
            }
            case 15: {
                ((DragHelper) e).setDragState(0);
                break;
            }
            case 16: {
                ((TaskWrapper) e).task.complete();
                break;
            }
            case 17: {
                MainActivity mainActivity = (MainActivity) e;
                // Refresh is skipped while compass is null; otherwise it reuses lastReading rather
                // than taking a new reading.
                if (mainActivity.compass != null)
                {
                    mainActivity.refresh(mainActivity.lastReading);
                }
                break;
            }
            case 18: {
                UploadTrigger trigger = (UploadTrigger) e;
                UploadController controller = trigger.controller;
                // Runs the queue of the controller the trigger belongs to.
                controller.runQueue();
                break;
            }
            case 19: {
                ConnectionHolder holder = (ConnectionHolder) e;
                RemoteServiceClient client = holder.client;
                // ComponentName takes its package from the service's context, so the bind targets
                // that class name within this app's package.
                Context context = ((MeasurementService) client.service).context;
                client.bind(new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"));
                break;
            }
            case 20: {
                ConnectionHolder holder = (ConnectionHolder) ((CallbackHolder) e).owner;
                RemoteServiceClient client = holder.client;
                WorkerThread worker = ((MeasurementService) client.service).worker;
                // The worker must be initialized before the connect task is posted, so the
                // connection attempt runs on the worker thread rather than the caller's.
                MeasurementService.ensureInitialized(worker);
                worker.post(new ServiceConnectTask(client, 0));
                break;
            }
            case 21: {
                BackgroundEvent event = (BackgroundEvent) e;
                LifecycleTracker tracker = (LifecycleTracker) event.source.tracker;
                // Must run on the worker thread; the check is repeated before the tracker's own
                // flag is written.
                tracker.checkOnWorkerThread();
                MeasurementService service = (MeasurementService) tracker.service;
                Logger logger = service.logger;
                Context context = service.context;

                MeasurementService.ensureInitialized(logger);
                logger.info.log("Application going to the background");
                AppPreferences preferences = service.preferences;
                MeasurementService.ensureNotNull(preferences);
                // The background state is written both to preferences and to the tracker's field.
                preferences.inBackground.set(true);
                tracker.checkOnWorkerThread();
                tracker.inBackground = true;
                Config config = service.config;
                // When the config is restricted, no session is recorded and the session timer is
                // not cancelled.
                if (!config.isRestricted()) {
                    long elapsedMillis = event.elapsedMillis;
                    SessionTracker session = tracker.session;
                    session.recordSession(false, false, elapsedMillis);
                    session.timer.cancel();
                }
                long timestampMillis = event.timestampMillis;
                MeasurementService.ensureInitialized(logger);
                logger.debug.log(timestampMillis, "Application backgrounded at: timestamp_millis");
                TriggerManager triggerManager = service.triggerManager;
                MeasurementService.ensureStarted(triggerManager);
                triggerManager.checkOnWorkerThread();
                MeasurementService owner = (MeasurementService) triggerManager.service;
                triggerManager.checkStarted();
                // The remote client must be on the worker thread and started before its connection
                // state is read.
                RemoteServiceClient client = owner.getRemoteClient();
                client.checkOnWorkerThread();
                client.checkStarted();
                // Connected services older than version 242600 skip the app info update
                sendAppInfo: {
                    // A client that is not connected still builds app info and queues it to run
                    // once connected; only a connected service below the version limit skips this.
                    if (client.isConnected()) {
                        ServiceUtils utils = ((MeasurementService) client.service).utils;
                        MeasurementService.ensureNotNull(utils);
                        if (utils.getServiceVersion() < 242600) {
                            break sendAppInfo;
                        }
                    }
                    RemoteServiceClient remote = owner.getRemoteClient();
                    remote.checkOnWorkerThread();
                    remote.checkStarted();
                    AppInfo appInfo = remote.buildAppInfo(true);
                    remote.runWhenConnected(new RemoteTask(remote, appInfo, 2));
                }
                // For batch upload, the latency is 1000 ms when fast upload applies to this
                // package, and otherwise the package's configured uploadLatency.
                if (config.isEnabled(null, Flags.sgtmUpload)) {
                    ServiceUtils utils = service.utils;
                    MeasurementService.ensureNotNull(utils);
                    long latency;
                    if (utils.hasFastUpload(context.getPackageName(), config.options)) {
                        latency = 1000L;
                    } else {
                        latency = config.getLong(context.getPackageName(), Flags.uploadLatency);
                    }
                    MeasurementService.ensureInitialized(logger);
                    logger.verbose.log(latency, "[sgtm] Scheduling batch upload with minimum latency in millis");
                    MeasurementService.ensureCreated(service.batchScheduler);
                    service.batchScheduler.schedule(latency);
                }
                break;
            }
            case 22: {
                UploadController controller = (UploadController) e;
                controller.getWorker().checkOnWorkerThread();
                // Components are built in a fixed order, and each is initialized before it is
                // stored on the controller: context, database, config store, state, cache,
                // component, planner, then trigger.
                controller.context = new ControllerContext(controller);
                UploadDatabase uploadDatabase = new UploadDatabase(controller);
                uploadDatabase.initialize();
                controller.database = uploadDatabase;
                ConfigStore configStore = controller.configStore;
                Config config = controller.getConfig();
                ObjectEquality.requireNonNull(configStore);
                config.store = configStore;
                UploadState state = new UploadState(controller);
                state.initialize();
                controller.state = state;
                UploadCache cache = new UploadCache(controller);
                cache.initialize();
                controller.cache = cache;
                UploadComponent component = new UploadComponent(controller,1);
                component.initialize();
                controller.component = component;
                UploadPlanner planner = new UploadPlanner(controller);
                planner.initialize();
                controller.planner = planner;
                controller.trigger = new UploadTrigger(controller);
                // A count mismatch is only logged; setup still completes and initialized is set to
                // true.
                if (controller.initializedComponents != controller.expectedComponents) {
                    controller.getLogger().error.log("Not all upload components initialized", controller.initializedComponents, controller.expectedComponents);
                }
                controller.initialized.set(true);
                controller.getLogger().verbose.log("UploadController is now fully initialized");
                controller.getWorker().checkOnWorkerThread();
                // The database is prepared before its readiness is checked, then read again from
                // the controller and checked for worker thread and started state.
                UploadDatabase database = controller.database;
                UploadController.ensureInitialized(database);
                database.prepare();
                database = controller.database;
                UploadController.ensureInitialized(database);
                database.checkOnWorkerThread();
                database.checkStarted();
                if (database.isReady()) {
                    ConfigFlag maxAge = Flags.triggerUriMaxAge;
                    // A max age of 0 turns the cleanup off.
                    if (((Long) maxAge.get(null)).longValue() != 0L) {
                        SQLiteDatabase sQLiteDatabase = database.getDatabase();
                        MeasurementService service = (MeasurementService) database.service;
                        service.clock.getClass();
                        // Deletes rows whose timestamp differs from now by more than the max age
                        // in either direction; e.g. with now 10000 and max age 3000, a row at 6000
                        // (gap 4000) is deleted and one at 12000 (gap 2000) is kept.
                        int delete = sQLiteDatabase.delete("trigger_uris", "abs(timestamp_millis - ?) > cast(? as integer)", new String[]{String.valueOf(System.currentTimeMillis()), String.valueOf(maxAge.get(null))});
                        if (delete > 0) {
                            Logger logger = service.logger;
                            MeasurementService.ensureInitialized(logger);
                            logger.verbose.log(delete, "Deleted stale trigger uris. rowsDeleted");
                        }
                    }
                }
                // A start time of 0 means none was stored yet, so it is set once to the current
                // time and left alone on later runs.
                if (controller.state.startTime.get() == 0) {
                    LongPreference startTime = controller.state.startTime;
                    controller.getClock().getClass();
                    startTime.set(System.currentTimeMillis());
                }
                // The queue runs only after all components exist and the stale-row cleanup is
                // done.
                controller.runQueue();
                break;
            }
            case 23: {
                ServiceHolder holder = (ServiceHolder) e;
                MeasurementService service = (MeasurementService) holder.service;
                MeasurementService.ensureCreated(service.batchScheduler);
                // Schedules a batch upload with the triggerDelay flag value as the delay.
                service.batchScheduler.schedule((Long) Flags.triggerDelay.get(null));
                break;
            }
            case 24: {
                MeasurementService service = (MeasurementService) e;
                ServiceUtils utils = service.utils;
                TriggerManager triggerManager = service.triggerManager;
                MeasurementService.ensureNotNull(utils);
                utils.checkOnWorkerThread();
                // Only an eligibility of exactly 1 registers; any other value logs a warning and
                // nothing is scheduled.
                if (utils.getEligibility() == 1L) {
                    MeasurementService.ensureStarted(triggerManager);
                    triggerManager.checkOnWorkerThread();
                    PendingTask pendingTask = triggerManager.pendingTask;
                    // Any pending task is cancelled first, and the new work runs on a fresh thread
                    // rather than on the worker thread.
                    if (pendingTask != null) {
                        pendingTask.cancel();
                    }
                    MeasurementService.ensureStarted(triggerManager);
                    new Thread(new ServiceTask(triggerManager, 3)).start();
                }
                else {
                    Logger logger = service.logger;
                    MeasurementService.ensureInitialized(logger);
                    logger.warn.log("registerTrigger called but app not eligible");
                }
                break;
            }
            case 25: {
                StreetViewActivity streetViewActivity = (StreetViewActivity) e;
                // Moves the panorama to the position stored on the activity.
                streetViewActivity.panorama.setPosition(streetViewActivity.position);
                break;
            }
            case 26: {
                Object result = ((ResultHolder) e).result;
                break;
            }
            default: {
                // Any kind without its own case lands here; onComplete runs while holding the
                // runner's lock, so other threads taking that lock wait until it returns.
                synchronized (((TaskRunner) e).lock) {
                    CompletionListener listener = (CompletionListener) ((TaskRunner) e).listener;
                    listener.onComplete();
                }
                break;
            }
        }
    }
}

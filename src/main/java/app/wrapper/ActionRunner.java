/*
 * Implements several unrelated callback interfaces in one class, choosing behaviour from two
 * stored objects (`first`, `second`) and, where needed, an integer `kind`. Each interface method
 * casts `first` and `second` to the types it needs, so whoever constructs an instance must pair
 * them with the callback that will actually be called; a mismatch throws `ClassCastException`. The
 * work ranges widely: loading stored events with their metadata from SQLite, launching a
 * confirmation screen for a prompt result, deleting events or recording payload failures, fanning
 * an event out to two observers, sizing two views from window insets, building platform info
 * strings or tracing a factory call, and emitting a reverse-geocoding result.
 */
package app.wrapper;

import app.compat.view.LocationKey;
import app.compat.view.ValueFactory;
import app.compat.view.WindowInsetsHolder;

import app.ui.misc.LastPromptTimeSaver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Trace;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.x_2;

import connection.ComponentRegistry;

import com.teltero.evdavio.compass.MainActivity;
import com.teltero.evdavio.view3d.View3DActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.firebase.FirebaseCommonRegistrar;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import graphics.InsetValues;

import prompt.CallbackReceiver;
import prompt.ResultInfo;
import prompt.ResultWrapper;

import taskutil.TaskHelper;

import kinds.Category;

import request.Accumulator;
import request.Request;

import errors.ErrorCode;

import settings.RequestContext;

import store.EventLog;
import store.EventRow;
import store.EventStore;
import store.MetadataEntry;
import store.QueryConfig;
import store.Sink;
import store.Stage;

import observe.Event;
import observe.Observer;

import geo.Geocoding;

import sync.Listener;

import components.ChainedTask;
import components.Interceptor;

import tasks.PromptEvent;
import tasks.PromptListener;
import tasks.ResultSource;

public final class ActionRunner implements Interceptor, PromptListener,
        ValueFactory, Listener, Stage, ObservableOnSubscribe, Observer {

    /**
     * Only `execute` and `create` branch on this value: `execute` handles 4 and treats all else as
     * the failure-recording path, and `create` handles 0 and treats all else as the traced-factory
     * path.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Fixes `kind` at 2 and stores the location key and activity, which is the pair `onComplete`
     * casts `first` and `second` to.
     */
    public ActionRunner(ComponentRegistry componentRegistry, LocationKey onRequestPermissions,
            View3DActivity view3DActivity) {
        kind = 2;
        first=onRequestPermissions;
        second=view3DActivity;
    }

    public ActionRunner(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object apply(final Object obj) {
        EventStore eventStore = (EventStore) this.first;
        Request request = (Request) this.second;
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
        QueryConfig queryConfig = eventStore.config;
        // The request's own category is loaded first, so its events take priority over every other
        // category for the limited slots.
        ArrayList events = eventStore.loadEvents(sQLiteDatabase, request, queryConfig.limit);
        for (Category category : Category.values()) {
            if (category != request.category) {
                // Each other category only gets the slots still free, e.g. with a limit of 10 and
                // 7 rows already loaded, the next category is asked for 3; once the list is full
                // the loop stops.
                int size = queryConfig.limit - events.size();
                if (size <= 0) {
                    break;
                }
                events.addAll(eventStore.loadEvents(sQLiteDatabase, request.withCategory(category), size));
            }
        }
        HashMap hashMap = new HashMap();
        // Builds a literal id list, e.g. ids 5, 9 and 12 become `event_id IN (5,9,12)`; the ids
        // are numeric, so they are appended directly rather than bound as arguments.
        StringBuilder sb = new StringBuilder("event_id IN (");
        int i = 0;
        while (true) {
            if (i >= events.size()) {
                break;
            }
            sb.append(((EventRow) events.get(i)).id);
            // Appends a comma only between ids, never after the last one.
            if (i < events.size() - 1) {
                sb.append(',');
            }
            i++;
        }
        sb.append(')');
        String str = "event_id";
        Cursor query = sQLiteDatabase.query("event_metadata", new String[]{str, "name", "value"}, sb.toString(), (String[]) null, (String) null, (String) null, (String) null);
        try {
            while (query.moveToNext()) {
                long eventId = query.getLong(0);
                // Groups metadata rows by event id into one set per event; the `long` is
                // autoboxed, so lookups by `eventRow.id` below must use the same key type.
                Set set = (Set) hashMap.get(eventId);
                if (set == null) {
                    set = new HashSet();
                    hashMap.put(eventId, set);
                }
                set.add(new MetadataEntry(query.getString(1), query.getString(2)));
            }
        } finally {
            // Closing in `finally` releases the cursor even when reading a row throws.
            query.close();
        }
        // `ListIterator.set` swaps each enriched row into its original position, so ordering is
        // preserved; rows with no metadata stay as loaded.
        ListIterator listIterator = events.listIterator();
        while (listIterator.hasNext()) {
            EventRow eventRow = (EventRow) listIterator.next();
            if (hashMap.containsKey(eventRow.id)) {
                // The payload is copied into a builder and every metadata name/value pair is added
                // before a new immutable row replaces the old one.
                Accumulator accumulator = eventRow.payload.toBuilder();
                for (MetadataEntry metadataEntry : (Set<MetadataEntry>) hashMap.get(eventRow.id)) {
                    accumulator.put(metadataEntry.name, metadataEntry.value);
                }
                listIterator.set(new EventRow(eventRow.id, eventRow.request, accumulator.build()));
            }
        }
        return events;
    }

    @Override
    public final void onComplete(PromptEvent promptEvent) {
        PromptEvent followUp;
        LocationKey locationKey = (LocationKey) this.first;
        View3DActivity view3DActivity = (View3DActivity) this.second;
        if (promptEvent.succeeded()) {
            ResultInfo resultInfo = (ResultInfo) ((ResultWrapper) promptEvent.result());
            // A finished result needs no user step, so an already completed event stands in for
            // the follow-up.
            if (resultInfo.finished) {
                followUp = TaskHelper.completed(null);
            } else {
                Intent intent = new Intent(view3DActivity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", resultInfo.confirmationIntent);
                // Passes the activity's current system UI visibility flags so the launched wrapper
                // activity can match the window's look.
                intent.putExtra("window_flags", view3DActivity.getWindow().getDecorView().getWindowSystemUiVisibility());
                ResultSource resultSource = new ResultSource();
                // The receiver posts on the handler held in the location key and feeds the
                // `ResultSource`, whose event becomes the follow-up below.
                intent.putExtra("result_receiver", new CallbackReceiver((Handler) locationKey.target, resultSource));
                view3DActivity.startActivity(intent);
                followUp = resultSource.event;
            }
            // Both branches reach this line, so the prompt-time saver is attached whether or not a
            // confirmation screen was shown.
            followUp.addListener(new LastPromptTimeSaver(view3DActivity));
        }
    }

    @Override
    public final Object execute() {
        switch (kind) {
            case 4: {
                RequestContext requestContext = (RequestContext) this.first;
                Iterable iterable = (Iterable) this.second;
                EventStore eventStore = (EventStore) ((Sink) requestContext.eventSink);
                // Calling `getClass` throws `NullPointerException` at once if the sink is null.
                eventStore.getClass();
                Iterator it = iterable.iterator();
                // An empty id collection skips the statement entirely, so no `DELETE` with an
                // empty `IN` list is ever built.
                if (it.hasNext()) {
                    StringBuilder sb = new StringBuilder("DELETE FROM events WHERE _id in ");
                    sb.append(EventStore.toInClause(iterable));
                    eventStore.database().compileStatement(sb.toString()).execute();
                }
                return null;
            }
            default: {
                RequestContext requestContext2 = (RequestContext) this.first;
                // Here `second` maps each payload string to an `Integer` occurrence count; each
                // entry is recorded as one failure row carrying that count, widened to `long`.
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.second).entrySet()) {
                    EventLog eventLog = (EventLog) requestContext2.eventLog;
                    long count = ((Integer) entry.getValue()).intValue();
                    String payload = (String) entry.getKey();
                    ((EventStore) eventLog).recordFailure(count, ErrorCode.INVALID_PAYLOD, payload);
                }
                return null;
            }
        }
    }

    @Override
    public final void onEvent(Event event) {
        Observer observer = (Observer) this.first;
        Observer other = (Observer) this.second;
        // The first observer always gets the event before the second; if it throws, the second is
        // never notified.
        observer.onEvent(event);
        other.onEvent(event);
    }

    @Override
    public final WindowInsetsHolder onInsets(View view, WindowInsetsHolder windowInsetsHolder) {
        View view2 = (View) this.first;
        View view3 = (View) this.second;
        byte[] emptyBytes = MainActivity.emptyBytes;
        InsetValues insets = windowInsetsHolder.impl.getInsets(7);
        ViewGroup.LayoutParams layoutParams = view2.getLayoutParams();
        // The first view's height is set to the top inset and the second view's height to the
        // bottom inset, so they act as spacers; the holder is returned unchanged.
        layoutParams.height = insets.top;
        view2.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams2 = view3.getLayoutParams();
        layoutParams2.height = insets.bottom;
        view3.setLayoutParams(layoutParams2);
        return windowInsetsHolder;
    }

    @Override
    public final Object create(x_2 container) {
        switch (kind) {
            case 0:
                // `first` names the resulting platform info, and the inner switch on the
                // callback's `kind` decides which value is paired with it; the value stays empty
                // whenever a lookup yields nothing.
                String str = (String) this.first;
                PhotoCaptureCallback photoCaptureCallback = (PhotoCaptureCallback) this.second;
                Context context = (Context) container.a(Context.class);
                String str2 = "";
                switch (photoCaptureCallback.kind) {
                    case 17:
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        if (applicationInfo != null) {
                            str2 = String.valueOf(applicationInfo.targetSdkVersion);
                            break;
                        }
                        break;
                    case 18:
                        ApplicationInfo applicationInfo2 = context.getApplicationInfo();
                        if (applicationInfo2 != null) {
                            str2 = String.valueOf(applicationInfo2.minSdkVersion);
                            break;
                        }
                        break;
                    // Feature checks run in order, so a device reporting both television and watch
                    // features is labelled `tv`; a device matching none keeps the empty value.
                    case 19:
                        if(context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                            str2 = "tv";
                            break;
                        } else if(context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                            str2 = "watch";
                            break;
                        } else if(context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                            str2 = "auto";
                            break;
                        } else if(context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                            str2 = "embedded";
                            break;
                        }
                        break;
                    default:
                        // For any other `kind` the value comes from the installer package name; a
                        // null installer leaves the value empty.
                        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                        if (installerPackageName != null) {
                            str2 = FirebaseCommonRegistrar.a(installerPackageName);
                            break;
                        }
                        break;
                }
                return new PlatformInfo(str, str2);
            default:
                String str3 = (String) this.first;
                ChainedTask chainedTask = (ChainedTask) this.second;
                try {
                    // `endSection` in `finally` keeps begin/end trace calls paired even when the
                    // factory throws, so later trace sections stay balanced.
                    Trace.beginSection(str3);
                    return chainedTask.factory.create(container);
                } finally {
                    Trace.endSection();
                }
        }
    }

    @Override
    public final void subscribe(ObservableEmitter observableEmitter) {
        Geocoding geocoding = (Geocoding) this.first;
        LatLng latLng = (LatLng) this.second;
        // Throws `NullPointerException` before any geocoder call if `first` is null.
        geocoding.getClass();
        try {
            // Requests at most one address; the resulting list, possibly empty, is emitted once
            // and the stream then completes. Only `IOException` is turned into `onError`, and
            // other runtime exceptions propagate out of `subscribe`.
            observableEmitter.onNext(geocoding.geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1));
            observableEmitter.onComplete();
        } catch (IOException e) {
            observableEmitter.onError(e);
        }
    }
}

package crashcore;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for the crash-reporting data-collection switch (not served here): the setting in memory
 * and in the application's preferences.
 */
public final class DataCollectionArbiter {
    public boolean collectionEnabled;
    public Boolean enabledValue;
    public final SharedPreferences preferences = ActivityThread.currentApplication()
            .getSharedPreferences("crash_reporting", Context.MODE_PRIVATE);
    public final Object lock = new Object();
    public boolean initialized;
    public TaskCompletionSource taskSource = new TaskCompletionSource();

    public boolean isDataCollectionEnabled() {
        return enabledValue != null ? enabledValue : collectionEnabled;
    }
}

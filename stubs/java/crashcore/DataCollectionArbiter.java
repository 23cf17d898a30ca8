package crashcore;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import tasks.TaskSource;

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
    public TaskSource taskSource = new TaskSource();

    public boolean isDataCollectionEnabled() {
        return enabledValue != null ? enabledValue : collectionEnabled;
    }
}

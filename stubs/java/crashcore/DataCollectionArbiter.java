package crashcore;

import android.app.ActivityThread;

import tasks.TaskSource;

/**
 * Stand-in for the crash-reporting data-collection switch (not served here): the setting in memory
 * and in the application's preferences.
 */
public final class LocationHelper {
    public boolean collectionEnabled;
    public Boolean enabledValue;
    public final Object preferences = ActivityThread.currentApplication().getSharedPreferences("crash_reporting", 0);
    public final Object lock = new Object();
    public boolean initialized;
    public Object taskSource = new TaskSource();

    public boolean isDataCollectionEnabled() {
        return enabledValue != null ? enabledValue : collectionEnabled;
    }
}

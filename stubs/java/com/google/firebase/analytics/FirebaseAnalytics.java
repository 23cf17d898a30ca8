package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service (not served here): its calls are written to the log.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        Log.i("Analytics", "collection enabled: " + enabled);
    }
}

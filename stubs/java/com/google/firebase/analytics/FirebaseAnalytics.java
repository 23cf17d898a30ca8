package com.google.firebase.analytics;

import android.content.Context;

import com.google.android.gms.internal.measurement.m1_2;

/**
 * Stand-in for the analytics service (not served here): its calls are written to the log.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public final m1_2 a = new m1_2();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}

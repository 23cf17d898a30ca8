package com.teltero.evdavio.data;

import android.app.Application;
import android.content.SharedPreferences;

import crashcore.CrashlyticsCore;
import crashcore.DataCollectionArbiter;

import com.google.firebase.analytics.FirebaseAnalytics;

import sensors.AppContext;

import com.google.android.gms.tasks.TaskCompletionSource;

import reporting.ErrorReporter;

public class EvdaVioApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The AppContext singleton is created at most once per process. Its context is set on
        // every onCreate.
        if (AppContext.instance == null) {
            AppContext.instance = new AppContext();
        }

        AppContext.instance.applicationContext = this;

        CrashlyticsCore core = ErrorReporter.getInstance().core;

        DataCollectionArbiter arbiter = core.dataCollectionArbiter;

        // Turns crash collection on. The override is set in memory and persisted under the
        // preference key. apply() writes asynchronously.
        synchronized (arbiter) {
            arbiter.collectionEnabled = false;
            arbiter.enabledValue = Boolean.TRUE;

            SharedPreferences.Editor edit = arbiter.preferences.edit();
            edit.putBoolean("firebase_crashlytics_collection_enabled", true);
            edit.apply();

            // With collection enabled, the task source is completed only once. If collection is
            // disabled after that, a new TaskCompletionSource replaces it and initialized is reset.
            synchronized (arbiter.lock) {
                if (arbiter.isDataCollectionEnabled()) {
                    if (!arbiter.initialized) {
                        arbiter.taskSource.setResult(null);
                        arbiter.initialized = true;
                    }
                } else if (arbiter.initialized) {
                    arbiter.taskSource = new TaskCompletionSource();
                    arbiter.initialized = false;
                }
            }
        }

        // The same TRUE value is passed on to the analytics instance.
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
    }
}

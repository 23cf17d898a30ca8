package com.teltero.evdavio.data;

import android.app.Application;
import android.content.SharedPreferences;

import crashcore.AnalyticsComponent;
import crashcore.LocationHelper;

import com.google.firebase.analytics.FirebaseAnalytics;

import sensors.SensorTask;

import tasks.TaskSource;

import reporting.ErrorReporter;

public class EvdaVioApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The SensorTask singleton is created at most once per process. Its context is set on
        // every onCreate.
        if (SensorTask.instance == null) {
            SensorTask.instance = new SensorTask(10, false);
        }

        SensorTask.instance.applicationContext = this;

        AnalyticsComponent component = ErrorReporter.getInstance().component;
        Boolean bool = Boolean.TRUE;

        LocationHelper locationHelper = component.locationHelper;

        // Turns crash collection on. The override is set in memory and persisted under the
        // preference key. apply() writes asynchronously.
        synchronized (locationHelper) {
            locationHelper.collectionEnabled = false;
            locationHelper.enabledValue = bool;

            SharedPreferences.Editor edit = ((SharedPreferences) locationHelper.preferences).edit();
            edit.putBoolean("firebase_crashlytics_collection_enabled", true);
            edit.apply();

            // With collection enabled, the task source is completed only once. If collection is
            // disabled after that, a new TaskSource replaces it and initialized is reset.
            synchronized (locationHelper.lock) {
                if (locationHelper.isDataCollectionEnabled()) {
                    if (!locationHelper.initialized) {
                        ((TaskSource) locationHelper.taskSource).setResult(null);
                        locationHelper.initialized = true;
                    }
                } else if (locationHelper.initialized) {
                    locationHelper.taskSource = new TaskSource();
                    locationHelper.initialized = false;
                }
            }
        }

        // The same TRUE value is passed on to the analytics instance.
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(bool);
    }
}

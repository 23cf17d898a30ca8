package com.google.android.gms.internal.measurement;

import android.util.Log;

/**
 * Stand-in for the analytics client (not served here): the tasks handed to it are logged.
 */
public final class m1_2 {
    public boolean collectionEnabled;

    public void a(y0_2 task) {
        collectionEnabled = task.enabled;
        Log.i("Analytics", "collection enabled: " + task.enabled);
    }
}

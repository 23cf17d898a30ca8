package com.google.android.gms.internal.measurement;

import android.util.Log;

/**
 * Stand-in for the analytics client (not served here): the tasks handed to it are logged.
 */
public final class m1_2 {
    public void a(y0_2 task) {
        Log.i("Analytics", "collection enabled: " + task.enabled);
    }
}

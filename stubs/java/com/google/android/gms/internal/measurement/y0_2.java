package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the analytics "set collection enabled" task (not served here).
 */
public final class y0_2 {
    public final boolean enabled;

    public y0_2(m1_2 client, Boolean enabled) {
        this.enabled = enabled;
    }
}

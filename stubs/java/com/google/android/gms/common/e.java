package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Play services' GooglePlayServicesUtil, called under its obfuscated name (not
 * served here). b gives Play services' open-source licence text; Play services is not installed
 * on this host, so there is none and it returns null, as the real one does then.
 */
public final class e {
    public static String b(Context context) {
        return null;
    }
}

package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Play services' GooglePlayServicesUtil (not served here): Play services is not
 * installed on this host, so there is no open-source licence text and it returns null, as the real
 * one does then.
 */
public final class GooglePlayServicesUtil {
    public static String getOpenSourceSoftwareLicenseInfo(Context context) {
        return null;
    }
}

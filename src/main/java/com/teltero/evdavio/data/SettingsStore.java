package com.teltero.evdavio.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the older main screen keeps in the app's EvdaVioPrefs file: the last position fix, the
 * default place while tracking, and the version whose release notes were last shown (the key the
 * compass screen uses).
 */
public final class SettingsStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("EvdaVioPrefs", Context.MODE_PRIVATE);
    }

    public static void setLatitude(Context context, double latitude) {
        prefs(context).edit().putFloat("latitude", (float) latitude).apply();
    }

    public static void setLongitude(Context context, double longitude) {
        prefs(context).edit().putFloat("longitude", (float) longitude).apply();
    }

    public static double getLatitude(Context context, double defaultLatitude) {
        return prefs(context).getFloat("latitude", (float) defaultLatitude);
    }

    public static double getLongitude(Context context, double defaultLongitude) {
        return prefs(context).getFloat("longitude", (float) defaultLongitude);
    }

    public static String getSavedVersion(Context context) {
        return prefs(context).getString("saved_version", "");
    }

    public static void setSavedVersion(Context context, String version) {
        prefs(context).edit().putString("saved_version", version).apply();
    }
}

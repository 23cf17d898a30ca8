/*
 * Pairs a SharedPreferences instance with a set of keys. prefs goes through i_2.e before it is
 * stored, while keys is stored as given.
 */
package app.preferences;

import android.content.SharedPreferences;

import c7.i_2;

import java.util.Set;

public final class PreferencesSnapshot {
    public final Set keys;
    public final SharedPreferences prefs;

    public PreferencesSnapshot(SharedPreferences sharedPreferences, Set set) {
        i_2.e(sharedPreferences, "prefs");
        this.prefs = sharedPreferences;
        this.keys = set;
    }
}

/*
 * Deletes a named SharedPreferences file for a context and returns the boolean from
 * deleteSharedPreferences.
 */
package app.preferences;

import android.content.Context;

import c7.i_2;

public abstract class PreferencesUtils {
    public static final boolean deletePreferences(Context context, String str) {
        i_2.e(context, "context");
        i_2.e(str, "name");
        return context.deleteSharedPreferences(str);
    }
}

package settings;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The user's settings, as the settings screen stores them.
 */
public class AppPreferences {
    public final Object preferences;

    public AppPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}

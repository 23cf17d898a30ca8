package com.teltero.evdavio.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.teltero.evdavio.R;

/**
 * The settings screen: the display switches that the compass dial, the map overlay and the 3D
 * overlay read from the default shared preferences (settings.AppPreferences).
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}

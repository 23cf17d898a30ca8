/*
 * Opens the settings screen from a bare intent and finds the show_solstices switch, which starts
 * checked. It then clicks the list row that holds the switch. The switch must turn off, and the
 * value read back through AppPreferences must be false.
 */
package com.teltero.evdavio.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.teltero.evdavio.settings.SwitchPreference;

import settings.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The settings screen as the compass screen's settings button starts it: a plain intent. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void turningASwitchOffStoresItWhereTheCompassReadsIt() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent()).setup().get();
        // Lets the list finish laying out its rows before they are searched.
        ShadowLooper.idleMainLooper();
        SwitchPreference solstices = (SwitchPreference) settings.findPreference("show_solstices");
        assertTrue(solstices.widget.isChecked());
        ListView list = settings.getListView();
        // Rows are matched by identity to find the switch's position; performItemClick at that
        // position toggles it as a tap would.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == solstices) list.performItemClick(null, i, i);
        }
        assertFalse(solstices.widget.isChecked());
        // Read with a default of true, so only a stored false passes.
        assertFalse(((SharedPreferences) new AppPreferences(settings).preferences).getBoolean("show_solstices", true));
    }
}

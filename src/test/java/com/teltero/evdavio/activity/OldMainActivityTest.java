/*
 * Exercises the older main screen under Robolectric with fine location granted. One test feeds it
 * a GPS fix in London and a date result from the set-date screen, then checks every readout
 * against reference solar values and checks that the date was stored in AppState. The readouts are
 * the location label, the formatted latitude, azimuth, elevation, rise and set times, and the
 * labels of the rise and set names. Another test checks that the labels are filled again within
 * three seconds after a pause and resume. The last clicks each button in turn and checks which
 * screen's intent it started.
 */
package com.teltero.evdavio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.teltero.evdavio.R;
import com.teltero.evdavio.details.Places;
import com.teltero.evdavio.locationsetting.LocationActivity;
import com.teltero.evdavio.map.MapActivity;
import com.teltero.evdavio.view3d.NoGyroView3DActivity;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import state.AppState;

/** The older main screen, started directly; the licence dialog it shows is left open. */
@RunWith(RobolectricTestRunner.class)
public class OldMainActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static double degrees(Activity activity, int id) {
        // Strips the degree sign and any plus sign so the label parses; "+58.32°" becomes 58.32.
        return Double.parseDouble(text(activity, id).replace("\u00b0", "").replace("+", ""));
    }

    @Test
    public void showsTheSunForTheDevicePositionAndTheChosenDate() {
        // Granted on the application before the screen is built, so its permission check passes
        // when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The licence stand-in refuses (RETRY): the dialog offers Retry and Quit.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.action_retry), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // A fix in London; the set-date screen then gives 1 June 2024, 13:00 UT.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5074);
        fix.setLongitude(-0.1278);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation delivers the fix to registered listeners; idling the main looper runs
        // the posted work so the labels update.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.btn_date).performClick();
        // ForResult keeps the request code, so receiveResult below reaches the screen's result
        // handler for the matching request.
        Intent setDate = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SetDateActivity.class.getName(), setDate.getComponent().getClassName());
        Calendar when = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        when.clear();
        when.set(2024, Calendar.JUNE, 1, 13, 0);
        // The date travels as epoch milliseconds in the "date" extra.
        shadowOf(activity).receiveResult(setDate, Activity.RESULT_OK, new Intent().putExtra("date", when.getTimeInMillis()));

        // NOAA's solar equations: azimuth 207.90, elevation 58.32; rise 3:48.7, set 20:08.8 UT, shown
        // in the device's zone.
        assertEquals("Here", text(activity, R.id.btn_location));
        // 51.5074° is 51° 30.444', which is 51° 30' 26.64''; the label shows 26, so seconds are
        // cut, not rounded.
        assertEquals("51\u00b030'26''N", text(activity, R.id.label_latitude));
        assertEquals(207.90, degrees(activity, R.id.label_solarAzimuth), 0.1);
        assertEquals(58.32, degrees(activity, R.id.label_Elevation), 0.1);
        // Offset of the JVM's default zone at that instant, in minutes; +60 under BST.
        double offset = TimeZone.getDefault().getOffset(when.getTimeInMillis()) / 60000.0;
        // 228.7 is 3:48.7 UT in minutes. Adding the offset and 1440 before the modulo keeps the
        // expected value within 0..1439 for zones west of UTC too. Under BST: (228.7 + 60 + 1440)
        // % 1440 = 288.7.
        assertEquals((228.7 + offset + 1440) % 1440, Places.minutes(text(activity, R.id.label_rise_time)), 1);
        assertEquals((1208.8 + offset + 1440) % 1440, Places.minutes(text(activity, R.id.label_set_time)), 1);
        assertEquals(activity.getString(R.string.label_rose), text(activity, R.id.label_rise_name));
        assertEquals(activity.getString(R.string.label_sets), text(activity, R.id.label_set_name));
        // The screen keeps the chosen date in the shared AppState.
        assertEquals(when.getTime(), AppState.getInstance().selectedDate);
    }

    @Test
    public void labelsFollowNowAgainAfterAnotherScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5074);
        fix.setLongitude(-0.1278);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) screen.get().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();

        // Pause then resume, as when the user comes back from another screen.
        screen.pause().resume();
        TextView azimuth = screen.get().findViewById(R.id.label_solarAzimuth);
        // Clearing the label first proves that any text seen after idling was written after the
        // resume.
        azimuth.setText("");
        // Runs main-looper tasks due within the next three seconds, so a refresh posted with a
        // delay up to that long runs.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(azimuth.getText().length() > 0);
    }

    @Test
    public void buttonsStartTheScreensTheyName() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets posted start-up work finish before the buttons are clicked.
        ShadowLooper.idleMainLooper();

        // The two arrays are paired by index: each button must start the screen at the same
        // position.
        int[] buttons = {R.id.btn_settings, R.id.btn_date, R.id.btn_details, R.id.btn_info, R.id.btn_map,
                R.id.btn_3dView, R.id.btn_location};
        Class<?>[] screens = {SettingsActivity.class, SetDateActivity.class, DetailsActivity.class,
                AboutActivity.class, MapActivity.class, NoGyroView3DActivity.class, LocationActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes what it returns, so each assertion sees only the
            // intent of its own click.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}

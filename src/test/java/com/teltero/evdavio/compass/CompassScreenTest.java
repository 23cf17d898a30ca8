/*
 * Drives the compass screen as the launcher starts it. The tests cover the sun readout for a
 * chosen place and time, the dial's reaction to sensor events, the timeline slider and its
 * markers, the toast when no location fix arrives, first-run database seeding, and the licence
 * dialog. Helpers start the screen, wait for the seeding task, and read labels as text, degrees or
 * minutes after midnight. The tests share the AppState singleton and the app's preferences, and
 * they idle the main looper so posted and delayed work runs before each assertion.
 */
package com.teltero.evdavio.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.teltero.evdavio.R;
import com.teltero.evdavio.slider.TimelineSliderView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import app.location.LocationHelper;
import model.LocationItem;
import slider.DayScaleDrawable;
import state.AppState;

/** The compass screen as the launcher starts it; the licence dialog it shows is left open. */
@RunWith(RobolectricTestRunner.class)
public class CompassScreenTest {

    /**
     * setup() runs create, start and resume; the licence dialog it shows stays open.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits for the first-run task that seeds the saved locations. */
    static MainActivity seeded(MainActivity activity) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart (about five seconds), until the screen clears
        // dbInitTask. Idling each time lets work the task posts to the main thread run. It returns
        // even on timeout, leaving the caller's assertions to fail.
        for (int n = 0; n < 500 && activity.dbInitTask != null; n++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static double degrees(Activity activity, int id) {
        // "+52.07°" becomes 52.07.
        return Double.parseDouble(text(activity, id).replace("\u00b0", "").replace("+", ""));
    }

    /** Minutes after midnight of a time label, read in the location's zone on the shown day. */
    static long minutes(Activity activity, int id) throws Exception {
        // Uses the device's time format, so both 12- and 24-hour labels parse.
        DateFormat format = android.text.format.DateFormat.getTimeFormat(activity);
        Calendar time = Calendar.getInstance();
        // The parsed time falls on 1 January 1970 in the default zone, and the calendar reads it
        // in that same zone, so hour and minute match the text.
        time.setTime(format.parse(text(activity, id)));
        // For example, "9:34 PM" gives 21*60 + 34 = 1294.
        return time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
    }

    @Test
    public void readoutShowsTheSunForTheChosenPlaceAndTime() throws Exception {
        MainActivity activity = start();

        // the location screen saves Berlin and chooses it; on return the screen loads it
        activity.findViewById(R.id.btn_location).performClick();
        // ForResult keeps the request code, so receiveResult below reaches the matching branch of
        // the screen's result handler.
        Intent locations = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.teltero.evdavio.locationsetting.LocationActivity", locations.getComponent().getClassName());
        LocationItem berlin = new LocationItem();
        berlin.name = "Berlin";
        berlin.country = "Germany";
        berlin.latitude = 52.52;
        berlin.longitude = 13.405;
        berlin.timeZoneId = "Europe/Berlin";
        // The saved row, and its id stored under "saved_locationId" in "EvdaVioPrefs", are what
        // the screen loads on return.
        AppState.getInstance().savedLocationsHelper().insert(berlin);
        activity.getSharedPreferences("EvdaVioPrefs", 0).edit().putInt("saved_locationId", berlin.id).commit();
        // A cancelled result with no data: the place must come from the saved id, not from the
        // result.
        shadowOf(activity).receiveResult(locations, Activity.RESULT_CANCELED, null);

        // the set-date screen gives 21 June 2024, 09:00 UT
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.btn_date).performClick();
        Intent setDate = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.teltero.evdavio.datesetting.SetDateActivity", setDate.getComponent().getClassName());
        Calendar when = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        when.clear();
        when.set(2024, Calendar.JUNE, 21, 9, 0);
        // 09:00 UT on 21 June is 11:00 CEST in Berlin.
        shadowOf(activity).receiveResult(setDate, Activity.RESULT_OK, new Intent().putExtra("date", when.getTimeInMillis()));

        // Swiss Ephemeris: azimuth 127.59°, altitude 52.07°; rise 04:42:50 and set 21:33:44 CEST
        assertEquals("Berlin, Germany", text(activity, R.id.btn_location));
        // Azimuth and altitude are held to within 0.05 degrees.
        assertEquals(127.59, degrees(activity, R.id.label_solarAzimuth), 0.05);
        assertEquals(52.07, degrees(activity, R.id.label_Elevation), 0.05);
        // Rise 04:42:50 is within a minute of 4*60 + 43 = 283; set 21:33:44 is within a minute of
        // 21*60 + 34 = 1294.
        assertEquals(4 * 60 + 43, minutes(activity, R.id.label_rise_time), 1);
        assertEquals(21 * 60 + 34, minutes(activity, R.id.label_set_time), 1);
        assertEquals(activity.getString(R.string.label_rose), text(activity, R.id.label_rise_name));
        assertEquals(activity.getString(R.string.label_sets), text(activity, R.id.label_set_name));
        // The chosen instant is also stored in the shared AppState.
        assertEquals(when.getTime(), AppState.getInstance().selectedDate);
        // ButterKnife's debounce re-enables the buttons in a posted task; run it so later tests can click
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aSensorEventTurnsTheDial() {
        // The sensors are added to the shadow before the screen starts, so they are there when it
        // looks them up.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowSensors.addSensor(accelerometer);
        shadowSensors.addSensor(magnetometer);
        MainActivity activity = start();

        // lying flat, top edge to magnetic north, then to the east (the field then lies along -x)
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {0.01f, 0f, 9.81f}).build());
        // Gravity along +z means lying flat and face up. A field of y = 20 and z = -40 points the
        // top edge to magnetic north.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer)
                .setValues(new float[] {0f, 20f, -40f}).build());
        float north = activity.mView.getCompassRotateAngle();
        // Many identical readings let any filtering in the screen reach the east heading; a single
        // event might move the dial only part way.
        for (int n = 0; n < 400; n++) {
            shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer)
                    .setValues(new float[] {-20f, 0f, -40f}).build());
        }
        float east = activity.mView.getCompassRotateAngle();

        // Turning from north to east must change the dial angle by 90 degrees, within one degree.
        assertEquals(90, north - east, 1);
    }

    @Test
    public void draggingTheSliderMovesTheShownTimeAndNowFollowsNowAgain() {
        MainActivity activity = start();
        ShadowLooper.idleMainLooper();
        View slider = activity.findViewById(R.id.seek_datetime);
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone(activity.location.timeZoneId));
        day.setTime(activity.mView.sunData.date);
        int before = day.get(Calendar.DAY_OF_YEAR);
        // The test takes one day to span 2 dp on the slider, converted here to pixels.
        float dayWidth = 2 * activity.getResources().getDisplayMetrics().density;
        float x = slider.getWidth() / 2f;
        float y = slider.getHeight() / 2f;

        // dragging 20 days' width to the left moves the date 20 days on in DATE mode, within its year
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moving left by 20 day widths must move the date 20 days on.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x - 20 * dayWidth, y, 0));
        // Runs five seconds of main-looper time, so delayed updates from the drag are applied.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        day.setTime(activity.mView.sunData.date);
        // floorMod wraps by the year's length, so a start late in the year still counts 20. For
        // example, day 360 to day 14 in 2024: (14 - 360) mod 366 = 20.
        assertEquals(20, Math.floorMod(day.get(Calendar.DAY_OF_YEAR) - before, day.getActualMaximum(Calendar.DAY_OF_YEAR)));
        assertEquals(activity.mView.sunData.date, AppState.getInstance().getSelectedDate());
        // Once a date is chosen, the date button no longer shows the today label.
        assertTrue(!text(activity, R.id.btn_date).equals(activity.getString(R.string.compass_today)));

        // dragging on to the year's last day keeps the year
        int year = day.get(Calendar.YEAR);
        int toLastDay = day.getActualMaximum(Calendar.DAY_OF_YEAR) - day.get(Calendar.DAY_OF_YEAR);
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // toLastDay is the number of days left in the year; the extra half day overshoots, and the
        // date must still stop on the last day instead of rolling into the next year.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x - (toLastDay + 0.5f) * dayWidth, y, 0));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        day.setTime(activity.mView.sunData.date);
        assertEquals(year, day.get(Calendar.YEAR));
        assertEquals(day.getActualMaximum(Calendar.DAY_OF_YEAR), day.get(Calendar.DAY_OF_YEAR));

        // there the day scale puts each solstice and equinox mark within half a year of the day
        DayScaleDrawable scale = ((TimelineSliderView) slider).pointerDrawable;
        List<Float> marks = new ArrayList<>();
        // Records each line's start x instead of drawing, so the markers' positions can be read.
        Canvas recorder = new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                marks.add(startX);
            }
        };
        // Draws each of the four solstice and equinox marker days onto the recording canvas.
        for (int mark : new int[] {scale.firstMarkerDay, scale.secondMarkerDay, scale.thirdMarkerDay, scale.fourthMarkerDay}) {
            scale.drawMarker(recorder, 0, mark);
        }
        for (float mark : marks) {
            // 184 days is just over half of a 366-day year, so each mark must lie within half a
            // year on either side.
            assertTrue(Math.abs(mark) <= 184 * scale.dayWidth);
        }

        // "now" follows the time again: the date button says so
        activity.findViewById(R.id.action_now).performClick();
        // Runs the delayed work the button posts before the label is read.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(activity.getString(R.string.compass_today), text(activity, R.id.btn_date));
    }

    @Test
    public void noLocationFixGivesTheToast() {
        // Both permissions are granted so the screen asks for a fix; none is simulated, so none
        // arrives.
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        start();

        // Advances the main looper past the helper's timeout so its no-fix path runs.
        ShadowLooper.idleMainLooper(LocationHelper.TIMEOUT_MS, TimeUnit.MILLISECONDS);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_cant_get_location),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstRunCopiesTheCitiesAndSeedsTheSavedLocations() throws Exception {
        MainActivity activity = seeded(start());

        // Opened read-only at the app's database path for "locations.db", which must exist after
        // the first run.
        SQLiteDatabase cities = SQLiteDatabase.openDatabase(activity.getDatabasePath("locations.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // More than 40 rows must be in the cities table.
        assertTrue(DatabaseUtils.queryNumEntries(cities, "cities") > 40);
        cities.close();
        SQLiteDatabase saved = AppState.getInstance().savedLocationsHelper().getReadableDatabase();
        // Eleven saved locations are seeded, and the first-run version stored in preferences is 1.
        assertEquals(11, DatabaseUtils.queryNumEntries(saved, "savedlocations"));
        assertEquals(1, activity.getSharedPreferences("EvdaVioPrefs", 0).getInt("db_init_version", 0));
        assertTrue(activity.isCalibrated);
    }

    @Test
    public void licenceRefusalShowsTheDialogAndRetryAsksAgain() {
        MainActivity activity = start();
        ShadowLooper.idleMainLooper();
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals(activity.getString(R.string.action_retry), refused.getButton(Dialog.BUTTON_POSITIVE).getText().toString());

        // Clicking Retry must lead to a new licence check.
        refused.getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Dialog again = ShadowDialog.getLatestDialog();
        // A different dialog instance proves the check ran again, rather than the first dialog
        // simply staying up.
        assertNotSame(refused, again);
        assertTrue(again.isShowing());
    }
}

package com.teltero.evdavio.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.teltero.evdavio.R;
import com.teltero.evdavio.about.AboutActivity;
import com.teltero.evdavio.activity.SettingsActivity;
import com.teltero.evdavio.datesetting.SetDateActivity;
import com.teltero.evdavio.details.DetailsActivity;
import com.teltero.evdavio.locationsetting.LocationActivity;
import com.teltero.evdavio.map.MapActivity;
import state.AppState;
import timezoneapi.TimeZoneApiServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import model.LocationItem;

/** The screens the compass screen's buttons start, and what their results do to it (licence dialog left open). */
@RunWith(RobolectricTestRunner.class)
public class CompassButtonsTest {

    /** Starts the screen a button asked for, with the intent it sent. */
    static <T extends Activity> T open(Activity compass, int button, Class<T> type) {
        compass.findViewById(button).performClick();
        Intent intent = shadowOf(compass).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished screen's result back to the compass screen, for the request that started it. */
    static void back(Activity compass, Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(compass).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** How many sun tracks the dial draws: each track ends with its sun pointer, the heading pointer adds one. */
    static int tracks(MainActivity compass) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        compass.mView.draw(canvas);
        return ((ShadowCanvas) shadowOf(canvas)).getPathPaintHistoryCount() - 1;
    }

    @Test
    public void setDateResultsShowTheDayOrAnimateAndDetailsShowIt() {
        MainActivity compass = CompassScreenTest.start();
        ShadowLooper.idleMainLooper();

        SetDateActivity setDate = open(compass, R.id.btn_date, SetDateActivity.class);
        setDate.findViewById(R.id.lyt_winterSolstice).performClick();
        back(compass, setDate);
        Date chosen = new Date(shadowOf(setDate).getResultIntent().getLongExtra("date", 0));
        SimpleDateFormat day = new SimpleDateFormat("dd MMM");
        day.setTimeZone(TimeZone.getTimeZone(compass.location.timeZoneId));
        assertTrue(CompassScreenTest.text(compass, R.id.btn_date).startsWith(day.format(chosen)));
        assertEquals(chosen, compass.mView.getDate());

        DetailsActivity details = open(compass, R.id.btn_details, DetailsActivity.class);
        day.applyPattern("dd MMM yyyy");
        assertEquals("Today - " + day.format(chosen), ((TextView) details.findViewById(R.id.title_today)).getText().toString());
        assertSame(compass.location, details.location);

        setDate = open(compass, R.id.btn_date, SetDateActivity.class);
        setDate.findViewById(R.id.lyt_animation).performClick();
        back(compass, setDate);
        long start = compass.mView.getDate().getTime();
        compass.mView.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        // the first frame counts as 100 ms: 4 days on, and the details show that day
        assertEquals(4 * 86400000L, compass.mView.getDate().getTime() - start);
        details = open(compass, R.id.btn_details, DetailsActivity.class);
        assertEquals("Today - " + day.format(compass.mView.getDate()), ((TextView) details.findViewById(R.id.title_today)).getText().toString());
    }

    @Test
    public void infoSettingsAndMapStartTheirScreensAndASettingOffDrawsLessOnReturn() throws Exception {
        // the map's time zone queries go to the local stand-in of the time zone API
        TimeZoneApiServer.start();
        app.map.MapActivity.timeZoneService = null;
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity compass = screen.get();
        open(compass, R.id.btn_info, AboutActivity.class);
        MapActivity map = open(compass, R.id.btn_map, MapActivity.class);
        assertEquals(AppState.getInstance().location.latitude, map.markerLocation.latitude, 1e-9);
        assertEquals(4, tracks(compass));   // today, two solstices, equinox

        SettingsActivity settings = open(compass, R.id.btn_settings, SettingsActivity.class);
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putBoolean("show_solstices", false).commit();

        // back from the settings, the compass screen resumes and draws without the solstices
        screen.pause().resume();
        assertEquals(2, tracks(compass));
    }

    @Test
    public void choosingASavedLocationChangesThePlace() throws Exception {
        MainActivity compass = CompassScreenTest.seeded(CompassScreenTest.start());

        LocationActivity locations = open(compass, R.id.btn_location, LocationActivity.class);
        LocationItem chosen = (LocationItem) locations.savedLocations.get(0);
        ((ListView) locations.findViewById(R.id.list_location_saved)).performItemClick(null, 0, 0);
        back(compass, locations);

        assertEquals(chosen.displayName(), CompassScreenTest.text(compass, R.id.btn_location));
        assertEquals(chosen.id, compass.location.id);
    }
}

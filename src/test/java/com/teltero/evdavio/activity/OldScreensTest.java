/*
 * Runs the older details, durations, solar-path, set-date and about screens under Robolectric.
 * Each sun test first calls Places.london with 1 June 2024, then builds its screen. start builds a
 * screen from an explicit intent. follow clicks a view, checks the class its intent names, and
 * builds that screen from the same intent so any extras carry over. The checks read labels, list
 * counts and rows, result intents and WebView data, turning clock text into minutes with
 * Places.minutes.
 */
package com.teltero.evdavio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.teltero.evdavio.R;
import com.teltero.evdavio.details.Places;
import com.teltero.evdavio.details.riseset.RiseSetActivity;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The older screens in this package, started directly, for London on 1 June 2024 (the values the
 * newer details tests check: NOAA's solar equations).
 */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    private static <T extends Activity> T start(Class<T> type) {
        // An explicit intent naming the class; setup() runs create, start and resume.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Clicks a view and starts the screen it asks for, which must be of the given type. */
    private static <T extends Activity> T follow(Activity activity, int id, Class<T> type) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Built from the recorded intent, so extras added by the click reach the new screen.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTodayAndBothSolstices() {
        Places.london(2024, Calendar.JUNE, 1);
        DetailsActivity activity = start(DetailsActivity.class);

        View today = activity.findViewById(R.id.lst_today);
        assertEquals("Today - 01 Jun 2024", text(today, R.id.lbl_date));
        // 288.7 minutes is 04:48.7 local time, the 3:48.7 UT rise shifted by BST's hour.
        assertEquals(288.7, Places.minutes(text(today, R.id.date_rises)), 2);
        // 778.5 is 12:58.5 and 1268.8 is 21:08.8, both local time.
        assertEquals(778.5, Places.minutes(text(today, R.id.date_culminates)), 2);
        assertEquals(1268.8, Places.minutes(text(today, R.id.date_sets)), 2);
        // Text such as "16h20m" splits on h and m into hours and minutes: 16*60 + 20 = 980. This
        // is checked against 980.1, the set minus the rise (1268.8 - 288.7).
        String[] length = text(today, R.id.date_daylightDuration).split("[hm]");
        assertEquals(980.1, Integer.parseInt(length[0]) * 60 + Integer.parseInt(length[1]), 2);
        // Sampled hourly: 12h UTC is 2 minutes from noon.
        assertEquals(60.6, Double.parseDouble(text(today, R.id.date_maxElevation).replace("\u00b0", "")), 0.1);
        assertEquals("Solstice - 21 Jun 2024", text(activity.findViewById(R.id.lst_june), R.id.lbl_date));
        assertEquals("Solstice - 21 Dec 2024", text(activity.findViewById(R.id.lst_december), R.id.lbl_date));

        // Twilight rows open on their button; in June London has no astronomical night.
        today.findViewById(R.id.btn_twilight).performClick();
        // The twilight rows must be visible after the click.
        assertEquals(View.VISIBLE, today.findViewById(R.id.comp_twilight).getVisibility());
        // 243.0 minutes is 04:03, the civil twilight start.
        assertEquals(243.0, Places.minutes(text(today, R.id.date_civTwilightStart)), 2);
        // The label stays empty when there is no astronomical twilight start to show.
        assertEquals("", text(today, R.id.date_astTwilightStart));

        follow(activity, R.id.lyt_annualTimes, RiseSetActivity.class);
    }

    @Test
    public void durationsListTheYearAndJumpToAMonth() {
        Places.london(2024, Calendar.JUNE, 1);
        DurationsActivity activity = follow(start(DetailsActivity.class), R.id.lyt_annualDurations, DurationsActivity.class);
        ListView list = activity.findViewById(R.id.lst_risesets);
        // 366 day rows for leap year 2024 plus 11 month headers, one for each month from February
        // on. So 1 March, day 60, lands at 60 + 2 = 62 below.
        assertEquals(366 + 11, list.getAdapter().getCount());

        activity.findViewById(R.id.month_3).performClick();
        // The month label sits outside the list, so it is looked up from the decor view.
        assertEquals("March", text(activity.getWindow().getDecorView(), R.id.txt_month));
        // 1 March 2024 is day 60 (0-based), after the February and March headers.
        assertEquals(62, list.getSelectedItemPosition());
    }

    @Test
    public void solarPathListsTheDayInQuarterHours() {
        Places.london(2024, Calendar.JUNE, 1);
        SolarPathActivity activity = follow(start(DetailsActivity.class), R.id.lyt_todayPath, SolarPathActivity.class);
        ListView list = activity.findViewById(R.id.lst_solarPath);
        // 96 rows are 24 hours times 4 quarter hours.
        assertEquals(96, list.getAdapter().getCount());

        // Row 64 is 64 * 15 = 960 minutes after midnight, 16:00, shown in 12-hour form.
        View row = list.getAdapter().getView(64, null, list);
        assertEquals("4:00 PM", text(row, R.id.txt_time));
        assertEquals(247.4, Double.parseDouble(text(row, R.id.txt_azi).replace("\u00b0", "")), 0.3);
        assertEquals(44.45, Double.parseDouble(text(row, R.id.txt_alt).replace("\u00b0", "")), 0.2);
    }

    @Test
    public void setDateReturnsTheChosenSolsticeOrThePickedDay() {
        Places.london(2024, Calendar.JUNE, 1);
        SetDateActivity activity = start(SetDateActivity.class);
        activity.findViewById(R.id.lyt_winterSolstice).performClick();

        // The intent the screen passed to setResult before finishing.
        Intent result = shadowOf(activity).getResultIntent();
        // Read in London's zone so the calendar fields give the day the screen chose.
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone(Places.LONDON));
        day.setTimeInMillis(result.getLongExtra("date", -1));
        assertEquals(2024, day.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, day.get(Calendar.MONTH));
        assertEquals(21, day.get(Calendar.DAY_OF_MONTH));
        // Choosing a solstice returns its date and finishes the screen at once.
        assertTrue(activity.isFinishing());

        // one turn of the day wheel, a turn of the device, then Set
        ActivityController<SetDateActivity> screen = Robolectric.buildActivity(SetDateActivity.class).setup();
        ((DatePicker) screen.get().findViewById(R.id.datepicker)).updateDate(2024, Calendar.MARCH, 10);
        // recreate() destroys and rebuilds the screen as on rotation; the picked day must survive
        // it to be returned by Set.
        activity = screen.recreate().get();
        // Set is a menu item, so it is clicked through the shadow.
        shadowOf(activity).clickMenuItem(R.id.action_set);
        day.setTimeInMillis(shadowOf(activity).getResultIntent().getLongExtra("date", -1));
        assertEquals(Calendar.MARCH, day.get(Calendar.MONTH));
        assertEquals(10, day.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void aboutOpensTheExplanationAndLegalPages() {
        AboutActivity about = start(AboutActivity.class);
        assertTrue(text(about.getWindow().getDecorView(), R.id.label_version).startsWith("Version "));

        ExplanationActivity explanation = follow(about, R.id.btn_explanation, ExplanationActivity.class);
        // These older pages load with loadData, so getLastLoadData holds their HTML.
        assertTrue(shadowOf((WebView) explanation.findViewById(R.id.webView)).getLastLoadData().data.contains("What the app shows"));
        // follow can reuse the about screen because the earlier intent was already taken from the
        // queue.
        LegalActivity legal = follow(about, R.id.btn_notices, LegalActivity.class);
        assertTrue(shadowOf((WebView) legal.findViewById(R.id.webView)).getLastLoadData().data.contains("Legal notices"));
    }
}

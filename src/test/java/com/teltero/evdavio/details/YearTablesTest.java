package com.teltero.evdavio.details;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltero.evdavio.R;
import com.teltero.evdavio.details.durations.DurationsActivity;
import com.teltero.evdavio.details.riseset.RiseSetActivity;
import com.teltero.evdavio.details.solarpath.SolarPathActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The year tables and the day's path, opened from the details screen's links. Expected values:
 * NOAA's solar equations. In a year list, day d of month m (0-based day of the year) is row d + m - 1,
 * after the month headers from February on.
 */
@RunWith(RobolectricTestRunner.class)
public class YearTablesTest {

    /** Opens the details screen, clicks one of its links and starts the screen it asks for. */
    public static <T extends Activity> T open(int link, Class<T> type) {
        Intent details = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class);
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, details).setup().get();
        activity.findViewById(link).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String[] row(Activity activity, int list, int position) {
        ListView listView = activity.findViewById(list);
        View row = listView.getAdapter().getView(position, null, listView);
        return new String[]{text(row, R.id.txt_time), text(row, R.id.txt_azi), text(row, R.id.txt_alt)};
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static double number(String text) {
        return Double.parseDouble(text.replace("\u00b0", ""));
    }

    @Test
    public void durationsListTheLeapYearWithMonthHeaders() {
        Places.london(2024, Calendar.JUNE, 1);
        DurationsActivity activity = open(R.id.lyt_annualDurations, DurationsActivity.class);
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.lst_risesets)).getAdapter();
        assertEquals(366 + 11, adapter.getCount());
        assertEquals("June", row(activity, R.id.lst_risesets, 151 + 5)[0]);

        String[] midsummer = row(activity, R.id.lst_risesets, 172 + 5);
        assertEquals("21 Jun, 2024", midsummer[0]);
        String[] hm = midsummer[1].split("[hm]");
        assertEquals(998.5, Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]), 2);
        assertEquals(61.93, number(midsummer[2]), 0.05);
    }

    @Test
    public void riseSetRowsInLocalTimeAndNeverInPolarDay() {
        Places.london(2023, Calendar.JUNE, 1);
        RiseSetActivity activity = open(R.id.lyt_annualTimes, RiseSetActivity.class);
        assertEquals(365 + 11, ((ListView) activity.findViewById(R.id.lst_risesets)).getAdapter().getCount());
        String[] midsummer = row(activity, R.id.lst_risesets, 171 + 5);
        assertEquals("21 Jun, 2023", midsummer[0]);
        assertEquals(283.0, Places.minutes(midsummer[1]), 2);
        assertEquals(1281.5, Places.minutes(midsummer[2]), 2);

        Places.tromso(2024, Calendar.JUNE, 1);
        activity = open(R.id.lyt_annualTimes, RiseSetActivity.class);
        String[] polar = row(activity, R.id.lst_risesets, 172 + 5);
        assertEquals("21 Jun, 2024", polar[0]);
        assertEquals("Never", polar[1]);
        assertEquals("Never", polar[2]);
    }

    @Test
    public void listsOfTheCurrentYearOpenOnTodaysRow() {
        // today is the machine's day: run in December, this checks the month the loop does not test
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone(Places.LONDON));
        Places.london(today.get(Calendar.YEAR), Calendar.JUNE, 1);
        SimpleDateFormat format = new SimpleDateFormat("dd MMM, yyyy");
        format.setTimeZone(today.getTimeZone());
        for (Activity activity : new Activity[]{open(R.id.lyt_annualDurations, DurationsActivity.class),
                open(R.id.lyt_annualTimes, RiseSetActivity.class)}) {
            int position = ((ListView) activity.findViewById(R.id.lst_risesets)).getFirstVisiblePosition();
            assertEquals(format.format(today.getTime()), row(activity, R.id.lst_risesets, position)[0]);
        }
    }

    @Test
    public void solarPathHasAQuarterHourRowsThroughTheDay() {
        Places.london(2024, Calendar.JUNE, 21);
        SolarPathActivity activity = open(R.id.lyt_todayPath, SolarPathActivity.class);
        assertEquals(96, ((ListView) activity.findViewById(R.id.lst_solarPath)).getAdapter().getCount());
        String[] morning = row(activity, R.id.lst_solarPath, 28);
        assertEquals("7:00 AM", morning[0]);
        assertEquals(74.47, number(morning[1]), 0.2);
        assertEquals(17.78 + 0.05, number(morning[2]), 0.2);
        String[] noon = row(activity, R.id.lst_solarPath, 52);
        assertEquals("1:00 PM", noon[0]);
        assertEquals(178.81, number(noon[1]), 0.2);
        assertEquals(61.93, number(noon[2]), 0.2);
    }
}

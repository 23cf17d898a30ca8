package com.teltero.evdavio.details;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.vallanex.DetailsFragmentBinding;
import app.vallanex.DetailsInfoSubRowBinding;
import app.vallanex.ExpandableRowBindingImpl;

import com.teltero.evdavio.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Expected times: NOAA's solar equations (rise and set at -0.833°), noon elevation 90 - |lat - dec|.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    private static DetailsActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class);
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static DetailsFragmentBinding panel(DetailsActivity activity, int id) {
        return (DetailsFragmentBinding) ((DetailsInfoView) activity.findViewById(id)).binding;
    }

    private static String title(DetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertDay(DetailsFragmentBinding panel, double rise, double noon, double set,
                                  double length, double elevation) {
        assertEquals(rise, Places.minutes(panel.rises.valueView.getText()), 2);
        assertEquals(noon, Places.minutes(panel.culminates.valueView.getText()), 2);
        assertEquals(set, Places.minutes(panel.sets.valueView.getText()), 2);
        String[] hm = panel.duration.valueView.getText().toString().split("[hm]");
        assertEquals(length, Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]), 2);
        assertEquals(elevation, Double.parseDouble(panel.maxElevation.valueView.getText().toString().replace("\u00b0", "")), 0.05);
    }

    @Test
    public void panelsShowTodayAndBothSolsticesInLocalTime() {
        Places.london(2024, Calendar.JUNE, 1);
        DetailsActivity activity = start();

        assertEquals("Today - 01 Jun 2024", title(activity, R.id.title_today));
        assertEquals("Solstice - 21 Jun 2024", title(activity, R.id.title_june));
        assertEquals("Solstice - 21 Dec 2024", title(activity, R.id.title_december));
        // BST in June, GMT in December.
        assertDay(panel(activity, R.id.lst_today), 288.7, 778.5, 1268.8, 980.1, 60.65);
        assertDay(panel(activity, R.id.lst_june), 283.2, 782.4, 1281.7, 998.5, 61.93);
        assertDay(panel(activity, R.id.lst_december), 484.0, 718.8, 953.7, 469.7, 15.05);
    }

    @Test
    public void twilightRowsOpenWithTheirDotsAndTimes() {
        Places.london(2024, Calendar.JUNE, 1);
        DetailsActivity activity = start();
        ExpandableRowBindingImpl twilight = (ExpandableRowBindingImpl) panel(activity, R.id.lst_today).twilight;
        LinearLayout rows = twilight.container;
        assertEquals(View.GONE, rows.getVisibility());
        twilight.expandRow.findViewById(R.id.expand_button).performClick();
        assertEquals(View.VISIBLE, rows.getVisibility());

        // A divider and a sub-row for each of the six periods.
        assertEquals(12, rows.getChildCount());
        DetailsInfoSubRowBinding astronomicalDawn = (DetailsInfoSubRowBinding) rows.getChildAt(1).getTag(R.id.dataBinding);
        DetailsInfoSubRowBinding civilDusk = (DetailsInfoSubRowBinding) rows.getChildAt(7).getTag(R.id.dataBinding);
        // In London on 1 June the sun stays above -18°, so astronomical night never begins.
        assertEquals("\u21a5 Astronomical", astronomicalDawn.labelView.getText().toString());
        assertEquals(true, astronomicalDawn.valueView.getText().toString().startsWith("-- - "));
        assertEquals("\u21a7 Civil", civilDusk.labelView.getText().toString());
        assertEquals(activity.getColor(R.color.dot_color_civil), civilDusk.color);
        String[] dusk = civilDusk.valueView.getText().toString().split(" - ");
        assertEquals(1268.8, Places.minutes(dusk[0]), 2);
        assertEquals(4, ((ExpandableRowBindingImpl) panel(activity, R.id.lst_today).magicHours).container.getChildCount() / 2);

        // A full rebind shows the same rows again, not a second copy; no rows show nothing.
        panel(activity, R.id.lst_today).invalidateAll();
        ShadowLooper.idleMainLooper();
        assertEquals(12, rows.getChildCount());
        twilight.setRows(null);
        ShadowLooper.idleMainLooper();
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void polarDayAndNightNeverCrossTheHorizon() {
        Places.tromso(2024, Calendar.JUNE, 21);
        DetailsActivity activity = start();
        DetailsFragmentBinding midsummer = panel(activity, R.id.lst_today);
        assertEquals("Never rises", midsummer.rises.valueView.getText().toString());
        assertEquals("Never sets", midsummer.sets.valueView.getText().toString());
        assertEquals("24h0m", midsummer.duration.valueView.getText().toString());
        assertEquals(43.79, Double.parseDouble(midsummer.maxElevation.valueView.getText().toString().replace("\u00b0", "")), 0.05);

        DetailsFragmentBinding midwinter = panel(activity, R.id.lst_december);
        assertEquals("Never rises", midwinter.rises.valueView.getText().toString());
        assertEquals("0h0m", midwinter.duration.valueView.getText().toString());
        assertEquals("-3.09\u00b0", midwinter.maxElevation.valueView.getText().toString());
    }
}

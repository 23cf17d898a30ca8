package com.teltero.evdavio.datesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;

import com.teltero.evdavio.R;
import com.teltero.evdavio.details.Places;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SetDateActivityTest {

    private static SetDateActivity start(boolean animation) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetDateActivity.class)
                .putExtra("is_animation", animation);
        return Robolectric.buildActivity(SetDateActivity.class, intent).setup().get();
    }

    private static Intent result(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    private static Calendar day(Intent result, String zone) {
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone(zone));
        day.setTimeInMillis(result.getLongExtra("date", -1));
        return day;
    }

    @Test
    public void setReturnsThePickedDayOfThePlace() {
        Places.london(2024, Calendar.JUNE, 1);
        ActivityController<SetDateActivity> screen = Robolectric.buildActivity(SetDateActivity.class).setup();
        DatePicker picker = screen.get().findViewById(R.id.datepicker);
        // The user turns the day wheel once, and the device, before Set.
        picker.updateDate(2024, Calendar.MARCH, 10);
        SetDateActivity activity = screen.recreate().get();
        shadowOf(activity).clickMenuItem(R.id.action_set);

        Intent result = result(activity);
        Calendar day = day(result, Places.LONDON);
        assertEquals(2024, day.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, day.get(Calendar.MONTH));
        assertEquals(10, day.get(Calendar.DAY_OF_MONTH));
        assertFalse(result.hasExtra("is_animation"));
    }

    @Test
    public void todayIsZeroAndAnimationIsFlagged() {
        Places.london(2024, Calendar.JUNE, 1);
        SetDateActivity activity = start(false);
        activity.findViewById(R.id.lyt_today).performClick();
        Intent today = result(activity);
        assertEquals(0L, today.getLongExtra("date", -1));
        assertFalse(today.hasExtra("is_animation"));

        activity = start(true);
        activity.findViewById(R.id.lyt_animation).performClick();
        assertTrue(result(activity).getBooleanExtra("is_animation", false));
    }

    @Test
    public void solsticesFollowTheHemisphere() {
        Places.show("Sydney", -33.8688, 151.2093, "Australia/Sydney", 2024, Calendar.MARCH, 1);
        SetDateActivity activity = start(false);
        activity.findViewById(R.id.lyt_summerSolstice).performClick();
        assertEquals(Calendar.DECEMBER, day(result(activity), "Australia/Sydney").get(Calendar.MONTH));

        Places.london(2024, Calendar.MARCH, 1);
        activity = start(false);
        activity.findViewById(R.id.lyt_summerSolstice).performClick();
        Calendar summer = day(result(activity), Places.LONDON);
        assertEquals(Calendar.JUNE, summer.get(Calendar.MONTH));
        assertEquals(21, summer.get(Calendar.DAY_OF_MONTH));
    }
}

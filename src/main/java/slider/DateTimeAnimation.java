/*
 * Animation of a date on every frame. Each step works out a day of year and a minute of day from
 * the start, end and target values. It writes them into the stored calendar, then pushes the
 * resulting date to the toolbar and to the toolbar's callback.
 */
package slider;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.teltero.evdavio.slider.DateTimeSelectionToolbarView;

import java.util.Calendar;
import java.util.Date;

public final class DateTimeAnimation extends Animation {
    public final Calendar calendar;
    public final boolean fromUser;
    public final int startDay, endDay, targetDay, startMinute, endMinute, targetMinute;
    public final DateTimeSelectionToolbarView toolbar;

    public DateTimeAnimation(
            DateTimeSelectionToolbarView toolbar,
            int startDay, int endDay, int targetDay,
            int startMinute, int endMinute, int targetMinute,
            Calendar calendar, boolean fromUser) {
        this.toolbar = toolbar;
        this.startDay = startDay;
        this.endDay = endDay;
        this.targetDay = targetDay;
        this.startMinute = startMinute;
        this.endMinute = endMinute;
        this.targetMinute = targetMinute;
        this.calendar = calendar;
        this.fromUser = fromUser;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // Both values come from nearestWrapped at this frame's interpolated time. The minute value
        // is taken as minutes since midnight.
        int day = DateTimeSelectionToolbarView.nearestWrapped(startDay, endDay, interpolatedTime, targetDay);
        int minutes = DateTimeSelectionToolbarView.nearestWrapped(startMinute, endMinute, interpolatedTime, targetMinute);
        // Splits the minute of day into an hour and a minute: for example, 870 gives hour 14 and
        // minute 30.
        int hour = minutes / 60;
        minutes = minutes % 60;

        Calendar calendar = this.calendar;
        // The stored calendar is changed in place on every frame. Seconds and other fields keep
        // whatever values they held before.
        calendar.set(Calendar.DAY_OF_YEAR, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);

        DateTimeSelectionToolbarView toolbar = this.toolbar;
        Date date = calendar.getTime();
        toolbar.setDate(date);
        toolbar.callback.onDateChanged(date, fromUser);
    }
}

/*
 * Listener that waits for an animation to finish, then writes the calendar's time into the toolbar
 * and reports it to the toolbar's callback with the stored fromUser flag. Start and repeat events
 * do nothing.
 */
package slider;

import android.view.animation.Animation;

import com.teltero.evdavio.slider.DateTimeSelectionToolbarView;

import java.util.Calendar;
import java.util.Date;

public final class DateAnimationListener implements Animation.AnimationListener {
    public final Calendar calendar;
    public final boolean fromUser;
    public final DateTimeSelectionToolbarView toolbar;

    public DateAnimationListener(DateTimeSelectionToolbarView toolbar, Calendar calendar, boolean fromUser) {
        this.toolbar = toolbar;
        this.calendar = calendar;
        this.fromUser = fromUser;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        DateTimeSelectionToolbarView toolbar = this.toolbar;
        Date date = calendar.getTime();
        toolbar.setDate(date);
        // setDate runs before the callback, so the callback sees the toolbar already showing this
        // date.
        toolbar.callback.onDateChanged(date, fromUser);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}

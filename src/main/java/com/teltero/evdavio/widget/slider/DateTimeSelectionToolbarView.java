/*
 * A toolbar that wraps a TimelineSliderView and adds a mode-switch button and a jump-to-now
 * button. setup inflates the layout, binds the views, starts the slider in DATE mode, and forwards
 * every date the slider reports to the listener given by setCallback. animateTo slides the date
 * over 300 ms by moving the day-of-year and the minute-of-day separately. Each frame is pushed to
 * the slider and the listener, and at the end the date snaps to the exact target.
 */
package com.teltero.evdavio.widget.slider;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltero.evdavio.R;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeSelectionToolbarView extends FrameLayout {
    @Bind(R.id.seek_datetime)
    TimelineSliderView slider;
    @Bind(R.id.action_mode_change)
    ImageView modeChangeButton;

    /**
     * Slider changes and animation frames use this without a null check, so setCallback must be
     * called before the user can touch the slider or tap a button.
     */
    private DateListener callback = null;

    public DateTimeSelectionToolbarView(Context context) {
        super(context);
        setup();
    }

    public DateTimeSelectionToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public DateTimeSelectionToolbarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    @TargetApi(21)
    public DateTimeSelectionToolbarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup();
    }

    private void setup() {
        LayoutInflater.from(getContext()).inflate(R.layout.date_time_slider, this);
        // Binding has to follow inflation because the bound views come from the inflated layout.
        ButterKnife.bind(this);

        slider.setMode(SliderMode.DATE);
        slider.setCallback(new DateListener() {
            @Override
            public void onDateChanged(Date date) {
                callback.onDateChanged(date);
            }
        });
    }

    public void setDateInZone(Date date, TimeZone timeZone) {
        slider.setDateInZone(date, timeZone);
    }

    public void setDate(Date date) {
        slider.setDate(date);
    }

    public Date getDate() {
        return slider.getDate();
    }

    public void setCallback(DateListener callback) {
        this.callback = callback;
    }

    @OnClick(R.id.action_now)
    void goToNow() {
        // "Now" is taken in the slider's own time zone, so the day and time fields used in
        // animateTo match what the slider shows.
        final Calendar now = Calendar.getInstance(slider.getTimeZone());
        animateTo(now);
    }

    @OnClick(R.id.action_mode_change)
    void toggleMode() {
        final SliderMode mode = slider.getMode().next();
        slider.setMode(mode);
        // The button shows the icon of the mode that the next tap will select, not the current
        // one.
        modeChangeButton.setImageResource(mode.next().iconResId);
    }

    /**
     * Basic implementation of slide-show style sliding to selected date or time.
     *
     * @param other Time to which the slider is sliding to
     */
    public void animateTo(final Calendar other) {
        // Current is built in the target's zone so its day and time fields can be compared with
        // the target's.
        final Calendar current = Calendar.getInstance(other.getTimeZone());
        current.setTime(slider.getDate());

        // We will animate the slider date and time part separately
        final int startDay = current.get(Calendar.DAY_OF_YEAR);
        // These are minutes since midnight, e.g. 14:30 gives 870.
        final int startMinutes = current.get(Calendar.HOUR_OF_DAY) * 60 + current.get(Calendar.MINUTE);
        // Whole days from current to other, across a year end too: the lenient calendar rolls a
        // day of year past either end of current's year into the next or previous one. E.g. day
        // 100 to day 103 gives 3.
        final int dayDelta = (int) Math.round((other.getTimeInMillis() - current.getTimeInMillis()) / 86400000.0
                - (other.get(Calendar.HOUR_OF_DAY) * 60 + other.get(Calendar.MINUTE) - startMinutes) / 1440.0);
        // This can be negative. For example, from 10:00 (600) on day 100 to 06:00 (360) on day
        // 103, the elapsed time is 2.833 days, minus -240/1440, which gives dayDelta 3, while
        // minuteDelta is -240, so the clock runs backwards as the days run forwards.
        final int minuteDelta = other.get(Calendar.HOUR_OF_DAY) * 60 + other.get(Calendar.MINUTE) - startMinutes;

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The cast truncates toward zero, so the frames step in whole days and minutes and
                // reach the target only at interpolatedTime 1. Time stays between the two
                // minute-of-day values, so h is always 0 to 23.
                final int day = startDay + (int) (interpolatedTime * dayDelta);
                final int time = startMinutes + (int) (interpolatedTime * minuteDelta);
                final int h = time / 60;
                final int m = time % 60;

                current.set(Calendar.DAY_OF_YEAR, day);
                current.set(Calendar.HOUR_OF_DAY, h);
                current.set(Calendar.MINUTE, m);
                // Only the day, hour and minute are set here, so seconds and milliseconds carry
                // over from the starting date until onAnimationEnd.
                final Date date = current.getTime();
                setDate(date);
                callback.onDateChanged(date);
            }
        };
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The final frame snaps to the target's exact instant, seconds included, and
                // covers any rounding in the frames.
                final Date date = other.getTime();
                setDate(date);
                callback.onDateChanged(date);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        anim.setDuration(300);

        // Any slide still running is cancelled before the new one starts.
        slider.clearAnimation();
        slider.startAnimation(anim);

    }
}

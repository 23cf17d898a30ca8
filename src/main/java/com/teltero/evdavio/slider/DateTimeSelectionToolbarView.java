/*
 * Toolbar that holds the timeline slider, a mode-toggle button and a jump-to-now button, inflated
 * from date_time_slider and bound with ButterKnife. It passes slider changes on to the outer
 * callback. animateTo either jumps straight to a date less than a minute away or runs a 300 ms
 * DateTimeAnimation. That animation goes from the slider's current day of year and minute of day
 * to the target's. updateDisplay pushes a location and date into the slider's two drawables.
 * setMode keeps the slider's mode and the toggle icon on opposite values.
 */
package com.teltero.evdavio.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltero.evdavio.R;

import astro.SunCalc;
import model.LocationItem;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import slider.DateAnimationListener;
import slider.DateChangeListener;
import slider.DateTimeAnimation;
import slider.DayScaleDrawable;
import slider.PickerMode;
import slider.SunEventDrawable;

public class DateTimeSelectionToolbarView extends FrameLayout {
    @BindView(R.id.seek_datetime)
    TimelineSliderView slider;
    @BindView(R.id.action_mode_change)
    ImageView modeChangeButton;
    @BindView(R.id.action_now)
    ImageView nowButton;

    /**
     * Slider events are dropped while this is null.
     */
    public DateChangeListener callback  = null;

    public DateTimeSelectionToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.date_time_slider,this);
        ButterKnife.bind(this);

        // Must come after bind, because setMode uses both slider and modeChangeButton. It also
        // sets the toggle icon to the TIME icon.
        setMode(PickerMode.DATE);

        // Slider changes are forwarded with the flag the slider passes (false: a time the user
        // dragged to).
        slider.setCallback((dt, interpolate) -> {
            if (callback != null) {
                callback.onDateChanged(dt, interpolate);
            }
        });
        // Both button icons are tinted opaque white.
        nowButton.setColorFilter(0xffffffff);
        modeChangeButton.setColorFilter(0xffffffff);
    }

    /**
     * Moves v by whole multiples of wrap until it is as close to to as it can get, interpolates
     * the fraction by toward to, truncates, and folds the result into 1..wrap. Example: v=360,
     * to=5, by=0.5, wrap=365. v becomes -5, p=(0.5*-5+5*0.5)=0, and folding gives 365. by=0
     * returns v folded, by=1 returns to. wrap must be positive for the loops to end.
     */
    public static int nearestWrapped(int v, int to, float by, int wrap) {
        while (true) {
            int unwrapped = v - wrap;
            if (Math.abs(v - to) <= Math.abs(unwrapped - to)) {
                break;
            } else {
                v = unwrapped;
            }
        }
        while (true) {
            int unwrapped = v + wrap;
            if (Math.abs(v - to) <= Math.abs(unwrapped - to)) {
                break;
            } else {
                v = unwrapped;
            }
        }
        int p = (int) ((1f - by) * v + to * by); // interpolate from v towards to
        while (p <= 0) {
            p += wrap;
        }
        while (p >  wrap) {
            p -= wrap;
        }

        return p;
    }

    @OnClick(R.id.action_mode_change)
    public void toggleMode() {
        // Any mode other than TIME or DATE throws.
        switch (slider.getMode()) {
            case TIME:
                setMode(PickerMode.DATE);
                break;
            case DATE:
                setMode(PickerMode.TIME);
                break;
            default:
                throw new IllegalStateException();
        }
    }

    @OnClick(R.id.action_now)
    public void goToNow() {
        // Current time in the slider's own zone, animated with interpolate true.
        animateTo(Calendar.getInstance(slider.getTimeZone()), true);
    }

    public final void animateTo(Calendar dt, boolean interpolate) {
        // temp holds the slider's current date, read in the target's zone.
        Calendar temp = Calendar.getInstance(dt.getTimeZone());
        temp.setTime(slider.getDate());

        // Under one minute apart, the date is set and reported at once with no animation. Here
        // callback is called without a null check.
        if (Math.abs(dt.getTimeInMillis() - temp.getTimeInMillis()) < 60000L) {
            Date dNow = dt.getTime();
            setDate(dNow);
            callback.onDateChanged(dNow, interpolate);
            return;
        }

        // Days in the current year: 365, or 366 in a leap year.
        int yearNumDays = temp.getActualMaximum(Calendar.DAY_OF_YEAR);
        // With the usual maxima of 23 hours and 59 minutes this is 23*60+59 = 1439.
        int dayNumbers = temp.getActualMaximum(Calendar.HOUR_OF_DAY) * 60
                + temp.getActualMaximum(Calendar.MINUTE);
        int dayRotation = temp.get(Calendar.DAY_OF_YEAR);
        // Minute of the day, for example 14:30 gives 870.
        int oldValue = temp.get(Calendar.HOUR_OF_DAY) * 60 + temp.get(Calendar.MINUTE);
        int newValue = dt.get(Calendar.HOUR_OF_DAY) * 60 + dt.get(Calendar.MINUTE);
        int dayRotationNow = dt.get(Calendar.DAY_OF_YEAR);

        Animation anim = new DateTimeAnimation(
                this, dayRotation, dayRotationNow, yearNumDays, oldValue,
                newValue, dayNumbers, temp, interpolate);
        anim.setAnimationListener(new DateAnimationListener(this, dt, interpolate));
        anim.setDuration(300);
        // Cancels any running animation before the new one starts.
        slider.clearAnimation();
        slider.startAnimation(anim);
    }

    public final void updateDisplay(Date d, LocationItem l) {
        
        TimelineSliderView seek1 = slider;
        DayScaleDrawable drawable = seek1.pointerDrawable;
        drawable.location = l;
        // l must not be null, because its zone id is read here.
        TimeZone zone = TimeZone.getTimeZone(l.timeZoneId);
        // The zone is set before the time so the calendar fields read in the location's zone, and
        // the month names are written in it too.
        drawable.calendar.setTimeZone(zone);
        drawable.monthFormat.setTimeZone(zone);
        drawable.calendar.setTime(d);
        drawable.year = drawable.calendar.get(Calendar.YEAR);
        // A fresh array of nulls on every call, with one slot more than SunCalc's day count for
        // the year.
        drawable.cachedDayValues = new Float[SunCalc.daysInYear(drawable.year) + 1];
        // Day of year in the location's zone at which SunCalc puts the sun at longitude 90, 270, 0
        // and 180 degrees. These are the solstices and equinoxes.
        drawable.firstMarkerDay = drawable.getDayOfYear(SunCalc.getDateForSunLongitude(90d), zone);
        drawable.secondMarkerDay = drawable.getDayOfYear(SunCalc.getDateForSunLongitude(270d), zone);
        drawable.thirdMarkerDay = drawable.getDayOfYear(SunCalc.getDateForSunLongitude(0d), zone);
        drawable.fourthMarkerDay = drawable.getDayOfYear(SunCalc.getDateForSunLongitude(180d), zone);

        // Asks the owning view to redraw the date scale.
        drawable.invalidateSelf();

            // day strip
            TimelineSliderView slider = this.slider;
            SunEventDrawable sd = slider.dayStrip;
            // The time strip gets the same date and location.
            sd.setDateAndLocation(d, l);
    }

    /**
     * returns the currently selected date
     * @return date
     */
    public Date getDate() {
        return slider.getDate();
    }

    /**
     * returns the current mode
     * @return mode
     */
    public PickerMode getMode() {
        return slider.getMode();
    }

    /**
     * Sets the callback to get notifications about date changes in the slider
     * @param callback callback, will be called on date changes
     */
    public void setCallback(DateChangeListener callback) {
        this.callback = callback;
    }

    /**
     * Sets the current date of the seek bar.
     * @param date date to set
     */
    public void setDate(Date date) {
        slider.setDate(date);
    }

    /**
     * Sets the mode, default is PickerMode.DATE
     */
    public void setMode(PickerMode mode) {
        slider.setMode(mode);
        PickerMode nextMode;
        switch (mode) {
            case DATE:
                nextMode = PickerMode.TIME;
                break;
            case TIME:
                nextMode = PickerMode.DATE;
                break;
            default:
                throw new IllegalStateException();
        }
        // The button shows the icon of the mode a tap would switch to.
        modeChangeButton.setImageResource(nextMode.iconResId);
    }
}

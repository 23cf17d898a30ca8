/*
 * Draws either a year scale (DATE mode) or a day strip (TIME mode), clipped to a rounded rectangle
 * with a notch, and turns horizontal drags into a new date. On touch down it records the start
 * point and copies the current date into dragState's two calendars. Each later event converts the
 * horizontal distance into whole days or minutes, using dragState.lastX as pixels per unit. It
 * writes the shifted date through setDate and reports it to callback with interpolate false. The
 * shown date lives in pointerDrawable's calendar, which getDate and getTimeZone read.
 */
package com.teltero.evdavio.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import slider.DateChangeListener;
import slider.DayScaleDrawable;
import slider.DragPosition;
import slider.PickerMode;
import slider.SliderState;
import slider.SunEventDrawable;

public class TimelineSliderView extends View {
    public PickerMode mode = PickerMode.DATE;

    /**
     * Must be set before the first touch event, because onTouchEvent calls it directly.
     */
    public DateChangeListener callback;
    public final DragPosition touchTracker;
    public final SliderState dragState;

    public final Path clipPath;
    public final DayScaleDrawable pointerDrawable;
    public final SunEventDrawable dayStrip;

    public TimelineSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchTracker = new DragPosition();
        dragState = new SliderState();
        clipPath = new Path();
        pointerDrawable = new DayScaleDrawable(getContext());
        // Makes each drawable's invalidateSelf redraw this view. verifyDrawable accepts both
        // drawables.
        pointerDrawable.setCallback(this);
        dayStrip = new SunEventDrawable(getContext());
        dayStrip.setCallback(this);
    }

    public Date getDate() {
        return pointerDrawable.calendar.getTime();
    }

    public PickerMode getMode() {
        return mode;
    }

    public TimeZone getTimeZone() {
        return pointerDrawable.calendar.getTimeZone();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // save and restore keep the clip to this one draw.
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawColor(0xffd2d9d9);
        // Any other mode draws only the background.
        switch (mode) {
            case TIME:
                dayStrip.draw(canvas);
                break;
            case DATE:
                pointerDrawable.draw(canvas);
                break;
        }
        canvas.restore();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        pointerDrawable.setBounds(0, 0, w, h);
        dayStrip.setBounds(0, 0, w, h);
        // pointerId holds the view height, which onTouchEvent uses as the divisor for vertical
        // damping.
        touchTracker.pointerId = h;

        float wF = w;
        float hF = h;
        float density = getResources().getDisplayMetrics().density;
        // Corner radius of 8dp.
        float xRadius = 8f * density;
        float yRadius = 8f * density;
        float l = wF - xRadius * 2f;
        RectF rt = new RectF(l, 0, wF, yRadius * 2f);
        l = hF - yRadius * 2f;
        RectF rb = new RectF(wF - xRadius * 2f, l, wF, hF);
        RectF lb = new RectF(0, l, xRadius * 2f, hF);
        RectF lt = new RectF(0, 0, xRadius * 2f, yRadius * 2f);
        Path path = clipPath;
        path.reset();
        path.moveTo(xRadius, 0);
        // m is the left edge of a notch 14dp wide, centered on the top edge, that dips 10dp down.
        float m = wF / 2f - 14 * density / 2f;
        path.lineTo(m, 0);
        path.lineTo(m + 14 * density / 2f, 10 * density);
        path.lineTo(m + 14 * density, 0);
        // The corner arcs go clockwise from top right to top left, and close joins them back to
        // the start.
        path.arcTo(rt, 270, 90);
        path.arcTo(rb, 0, 90);
        path.arcTo(lb, 90, 90);
        path.arcTo(lt, 180, 90);
        path.close();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        // dampen horizontal movement the further the finger moves up
        DragPosition pos = touchTracker;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pos.offsetX = event.getX();
                pos.offsetY = event.getY();
                break;
            default:
                // extra is how far the finger sits above its start, in view heights, and is 0
                // below the start. Example: a 100 px tall view with the finger 50 px up gives
                // extra 0.5 and m ≈ 0.67. A 30 px sideways move then counts as 20 px.
                float extra = Math.max(pos.offsetY - event.getY(), 0) / pos.pointerId;
                float m = 1f / (extra + 1);

                float offset = event.getX() - pos.offsetX;
                float scaledOffset = offset * m;

                float dx = scaledOffset + pos.offsetX;

                // While extra is under 1, offsetX follows the finger. Beyond that, the event's x
                // is replaced by the damped position.
                if (extra < 1.0f) {
                    pos.offsetX = event.getX();
                } else {
                    event.setLocation(dx, event.getY());
                }
                break;
        }

        Date newDate = getDate();
        TimeZone zone = getTimeZone();
        SliderState dec = this.dragState;


        Calendar current = dec.selectedCalendar;
        Calendar selectedCalendar = dec.tempCalendar;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // lastY stores the x of the down point, and each drag is measured from it.
                dec.lastY = event.getX();
                current.setTimeZone(zone);
                selectedCalendar.setTimeZone(zone);
                current.setTime(newDate);
                selectedCalendar.setTime(newDate);
                break;
            default:
                // A leftward drag gives a positive count, in units of lastX pixels. Each event is
                // measured against the snapshot in current, so steps do not add up. Example: 20 px
                // per day with a 100 px drag left gives 5 days later.
                float by = (dec.lastY - event.getX()) / dec.lastX;
                switch (dec.mode) {
                    case DATE:
                        int yearNumDays = current.getActualMaximum(Calendar.DAY_OF_YEAR);
                        // (int) truncates toward zero, so a partial unit is ignored.
                        int newValue = current.get(Calendar.DAY_OF_YEAR) + (int) by;
                        // Example: day 360 dragged 10 days in a 365-day year gives day 5; the day
                        // stays in 1..yearNumDays, so the year stays too.
                        selectedCalendar.set(Calendar.DAY_OF_YEAR, Math.floorMod(newValue - 1, yearNumDays) + 1);
                        newDate = selectedCalendar.getTime();
                        break;
                    case TIME:
                        int dayNumbers = 1440;
                        int oldValue = current.get(Calendar.MINUTE) + current.get(Calendar.HOUR_OF_DAY) * 60;
                        // lastX is pixels per hour here, so by*60 is minutes. Adding 1440 keeps
                        // small negatives in range. Example: 00:10 with by=-0.5 gives
                        // (10-30+1440)%1440 = 1420, which is 23:40. Only hour and minute change,
                        // so the day stays the same.
                        newValue = (oldValue + (int) (by * 60) + dayNumbers) % dayNumbers;
                        selectedCalendar.set(Calendar.HOUR_OF_DAY, newValue / 60);
                        selectedCalendar.set(Calendar.MINUTE, newValue % 60);
                        newDate = selectedCalendar.getTime();
                        break;
                    default:
                        throw new IllegalStateException();
                }
                break;
        }

        // Runs on every event, down included.
        setDate(newDate);
        callback.onDateChanged(newDate, false);
        return true;
    }

    @Override
    public final boolean verifyDrawable(Drawable who) {
        return who == pointerDrawable || who == dayStrip || super.verifyDrawable(who);
    }

    /**
     * Sets the callback to get notifications about date changes in the slider
     *
     * @param callback callback, will be called on date changes
     */
    public void setCallback(DateChangeListener callback) {
        this.callback = callback;
    }

    /**
     * Sets the current date of the seek bar.
     *
     * @param date date to set
     */
    public void setDate(Date date) {
        // date needs to be displayed in a slider
        DayScaleDrawable dayScale = this.pointerDrawable;
        Calendar cal = dayScale.calendar;
        cal.setTime(date);
        // The year is forced back to dayScale.year, so dates outside the year set by updateDisplay
        // come back into it.
        cal.set(Calendar.YEAR, dayScale.year);
        dayScale.invalidateSelf();

        // day strip
        TimelineSliderView slider = this;
        SunEventDrawable sd = slider.dayStrip;
        Calendar calendar = sd.calendar;
        calendar.setTime(date);
        // The day strip keeps its own day of year and takes only the year and time of day from
        // date.
        calendar.set(Calendar.DAY_OF_YEAR, sd.day);
        sd.invalidateSelf();
    }

    /**
     * Sets the mode, default is PickerMode.DATE
     */
    public void setMode(PickerMode mode) {
        this.mode = mode;

        SliderState dec = this.dragState;
        dec.mode = mode;
        switch (mode) {
            // Other modes leave lastX unchanged.
            default:
                break;
            case DATE:
                // In DATE mode, pixels per unit is the width of one day on the scale.
                dec.lastX = pointerDrawable.dayWidth;
                break;
            case TIME:
                Date date = getDate();
                // Refreshes the strip only if a location has already been given.
                if (dayStrip.location != null) {
                    dayStrip.setDateAndLocation(date, dayStrip.location);
                }
                // In TIME mode, pixels per unit is the width of one hour.
                dec.lastX = dayStrip.hourWidth;
                break;
        }
        postInvalidate();
    }
}

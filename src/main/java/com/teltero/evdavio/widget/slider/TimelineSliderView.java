/*
 * A View that draws a TimelineDrawable centred vertically and turns touches into dates. The
 * drawable holds the date, time zone and mode and is built once from the XML attributes. setMode
 * switches both the drawable and a DateResolver, then passes the drawable's metrics to the
 * resolver. On each touch, TouchHelper takes the event, the resolver works out a new date from the
 * event and the drawable's current date, and that date is stored and reported to the listener.
 */
package com.teltero.evdavio.widget.slider;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.teltero.evdavio.AppStyleable;

import java.util.Date;
import java.util.TimeZone;

/**
 * View which draws our custom time/date slider
 * Date is kept by TimelineDrawable.
 */

public class TimelineSliderView extends View {

    /**
     * It gets the full view height in onLayout.
     */
    private final TouchHelper touchHelper = new TouchHelper();
    private final DateResolver dateResolver = new DateResolver();
    /**
     * Created in readAttributes, which every constructor calls, so the other members can use it
     * without a null check.
     */
    private TimelineDrawable drawable;

    /**
     * onTouchEvent calls this without a null check, so it must be set before the first touch.
     */
    private DateListener listener;

    /**
     * There is no constructor that takes only a Context, so the view has to be created with an
     * AttributeSet, as layout inflation does.
     */
    public TimelineSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0, 0);
    }

    public TimelineSliderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle, 0);
    }

    @TargetApi(21)
    public TimelineSliderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs, defStyleAttr, defStyleRes);
    }

    public void setCallback(DateListener listener) {
        this.listener = listener;
    }

    public void setMode(SliderMode mode) {
        drawable.setMode(mode);
        dateResolver.setMode(mode);
        // The metrics are read after the drawable has switched, so the resolver gets values for
        // the new mode.
        dateResolver.setMetrics(drawable.getMetrics());
    }

    public SliderMode getMode() {
        return drawable.getMode();
    }

    public void setDateInZone(Date date, TimeZone timeZone) {
        drawable.setDate(date, timeZone);
    }

    public void setDate(Date date) {
        drawable.setDate(date);
    }

    public Date getDate() {
        return drawable.getDate();
    }

    public TimeZone getTimeZone() {
        return drawable.getTimeZone();
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final Context context = getContext();
        final TypedArray a = context.obtainStyledAttributes(
                attrs, AppStyleable.Styleables.TimelineSliderView, defStyleAttr, defStyleRes
        );
        // Both colours default to opaque black, and a missing frame height gives 0.
        final int textColor = a.getColor(0,
                0xFF000000);
        final int frameHeight = a.getDimensionPixelSize(2, 0);
        final int backgroundColor = a.getColor(1,
                0xFF000000);
        a.recycle();

        drawable = new TimelineDrawable(context, textColor, frameHeight, backgroundColor);
        // Registering this view as the callback lets the drawable's invalidations reach it.
        // verifyDrawable must accept the drawable for those to cause a redraw.
        drawable.setCallback(this);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == drawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The drawable's minimum size is the wanted size, and resolveSize then fits it to the
        // parent's measure spec.
        final int w = resolveSize(drawable.getMinimumWidth(), widthMeasureSpec);
        final int h = resolveSize(drawable.getMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        final int parentHeight = bottom - top;
        final int ownHeight = drawable.getIntrinsicHeight();
        // This centres the drawable. For example, a 100 px view with a 60 px drawable gives offset
        // 20 and bounds from 20 to 80. If the drawable is taller than the view, the offset is
        // negative and the drawable is clipped evenly.
        final int offset = (parentHeight - ownHeight) / 2;

        drawable.setBounds(0, offset, right - left, ownHeight + offset);

        // Touch handling uses the whole view's height, not the drawable's.
        touchHelper.setViewHeight(parentHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchHelper.processTouch(event);
        // Every event, including down and up, resolves a date and notifies the listener, even when
        // the date does not change.
        Date date = dateResolver.resolveDate(event, drawable.getDate(), getTimeZone());
        drawable.setDate(date);
        listener.onDateChanged(date);
        // Returning true claims the whole gesture, so the later move and up events also arrive
        // here.
        return true;
    }

}

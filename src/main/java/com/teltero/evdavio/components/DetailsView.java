/*
 * Shows one day's sun details for a place. setupView inflates the details layout into this view,
 * gives its inner layout a background from the XML attributes, and makes a button show or hide the
 * twilight section. The caller passes in ready-made strings for the title, rise, set, culmination,
 * day length and highest elevation. Twilight times come as raw values from an EventTimes, and each
 * one is formatted only when that event happens.
 */
package com.teltero.evdavio.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltero.evdavio.R;

import astro.SunCalc;
import astro.SunEvent;
import model.EventTimes;

import java.text.DateFormat;
import java.util.Date;

public class DetailsView extends LinearLayout {

    public DetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context, attrs);
    }

    /**
     * Inflating with attachToRoot true adds the layout's children straight into this LinearLayout,
     * so every findViewById call in this class depends on this step having run first.
     */
    public void setupView(final Context context, AttributeSet attrs) {
        final LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_details, this, true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollLayout, 0, 0);
        Drawable background = a.getDrawable(4);
        // The background is read out before the TypedArray is recycled, because the array must not
        // be used after recycle.
        a.recycle();
        final LinearLayout comp_layout = (LinearLayout) findViewById(R.id.comp_layout);
        comp_layout.setBackgroundDrawable(background);

        final View twilightView = findViewById(R.id.comp_twilight);
        final View twilightButton = findViewById(R.id.btn_twilight);
        // Each tap flips the button's selected state, and the twilight section is shown only while
        // the button is selected. GONE also removes the section's space from the layout.
        twilightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean selected = !twilightButton.isSelected();
                twilightButton.setSelected(selected);
                twilightView.setVisibility(selected ? View.VISIBLE : View.GONE);
            }
        });

    }

    public void setTitle(String title) {
        // Each setter looks up its TextView by id on every call instead of caching it.
        TextView t = ((TextView) findViewById(R.id.lbl_date));
        t.setText(title);
    }

    public void setRise(String value) {
        TextView t = ((TextView) findViewById(R.id.date_rises));
        t.setText(value);
    }

    public void setSets(String value) {
        TextView t = ((TextView) findViewById(R.id.date_sets));
        t.setText(value);
    }

    public void setCulminates(String value) {
        TextView t = ((TextView) findViewById(R.id.date_culminates));
        t.setText(value);
    }

    public void setDuration(String duration) {
        TextView t = ((TextView) findViewById(R.id.date_daylightDuration));
        t.setText(duration);
    }

    public void setElevation(String value) {
        TextView t = ((TextView) findViewById(R.id.date_maxElevation));
        t.setText(value);
    }

    /**
     * The sun's -18, -12 and -6 degree crossings before noon are the astronomical, nautical and
     * civil starts, the same after noon the ends. A skipped time keeps whatever text its view
     * showed before.
     */
    public void setTwilightTimes(EventTimes astTimes, DateFormat timeFormat) {
        // The array is indexed by SunEvent ordinal, so reordering that enum changes which slot
        // each view reads.
        double[] times = astTimes.times;
        setTimeText(R.id.date_astTwilightStart, timeFormat, times[SunEvent.RiseNightToAstro.ordinal()]);
        setTimeText(R.id.date_nautTwilightStart, timeFormat, times[SunEvent.RiseAstroToNaut.ordinal()]);
        setTimeText(R.id.date_civTwilightStart, timeFormat, times[SunEvent.RiseNautToCivil.ordinal()]);
        setTimeText(R.id.date_civTwilightEnd, timeFormat, times[SunEvent.SetCivilToNaut.ordinal()]);
        setTimeText(R.id.date_nautTwilightEnd, timeFormat, times[SunEvent.SetNautToAstro.ordinal()]);
        setTimeText(R.id.date_astTwilightEnd, timeFormat, times[SunEvent.SetAstroToNight.ordinal()]);
    }

    // -1 and -999 mark times that do not occur; those views are left unchanged
    private void setTimeText(int viewId, DateFormat timeFormat, double value) {
        if (value == -1 || value == -999) {
            return;
        }
        TextView t = findViewById(viewId);
        // SunCalc.toMillis turns the raw value into epoch milliseconds for Date, and the caller's
        // format decides what text appears, e.g. a time only.
        t.setText(timeFormat.format(new Date(SunCalc.toMillis(value))));
    }

}

/*
 * Links MapActivity's two view fields to views found by id under the given root, and clears them
 * again on unbind.
 */
package com.teltero.evdavio.map;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltero.evdavio.R;
import com.teltero.evdavio.slider.DateTimeSelectionToolbarView;

public class MapActivity_ViewBinding implements Unbinder
{
    public MapActivity target;

    public MapActivity_ViewBinding(MapActivity target, View source)
    {
        this.target = target;
        // findRequiredViewAsType throws, naming the field, if the view is missing or has another
        // type.
        target.mDateTimeSlider = Utils.findRequiredViewAsType(source, R.id.date_time_slider, "field 'mDateTimeSlider'", DateTimeSelectionToolbarView.class);
        target.mOverlayView = Utils.findRequiredViewAsType(source, R.id.map_overlay, "field 'mOverlayView'", MapOverlayView.class);
    }

    @Override
    public final void unbind()
    {
        MapActivity target = this.target;
        if (target == null)
        {
            // A second unbind throws, because the first one set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mDateTimeSlider = null;
            target.mOverlayView = null;
        }
    }
}

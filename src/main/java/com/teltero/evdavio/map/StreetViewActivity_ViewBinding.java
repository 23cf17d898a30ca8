/*
 * Looks up the street view container, the overlay and the options bar by id and stores them in the
 * activity's fields; unbind clears those fields and its own reference, and a second unbind throws.
 */
package com.teltero.evdavio.map;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltero.evdavio.R;
import com.teltero.evdavio.view3d.View3DOptionsView;
import com.teltero.evdavio.view3d.View3DOverlayView;

public class StreetViewActivity_ViewBinding implements Unbinder
{
	public StreetViewActivity activity;

	public StreetViewActivity_ViewBinding(StreetViewActivity target, View source)
	{
		this.activity = target;

		// Each lookup throws if the view is missing or has another type, naming the field in the
		// message.
		target.streetViewContainer = Utils.findRequiredViewAsType(source, R.id.street_view_container, "field 'streetViewContainer'", ViewGroup.class);
		target.overlay = Utils.findRequiredViewAsType(source, R.id.overlay, "field 'overlay'", View3DOverlayView.class);
		target.options = Utils.findRequiredViewAsType(source, R.id.options_bar, "field 'options'", View3DOptionsView.class);
	}

	@Override
	public final void unbind()
	{
		StreetViewActivity target = this.activity;
		// A cleared activity reference means unbind has already run.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		this.activity = null;

		target.streetViewContainer = null;
		target.overlay = null;
		target.options = null;
	}
}

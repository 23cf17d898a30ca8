package com.teltero.evdavio.map;

import model.LocationItem;

import java.util.Date;

public final class MapOverlayUpdateThread extends Thread
{
	public final MapActivity activity;

	public final Date date;

	public MapOverlayUpdateThread(final MapActivity activity, final Date date)
	{
		this.activity = activity;

		this.date = date;
	}

	@Override
	public final void run()
	{
		final MapOverlayView overlay = activity.mOverlayView;
		final LocationItem location = activity.pointerLocation;
		final String name = activity.markerLocation.name;

		// The fields are set from this thread. postInvalidate queues the redraw on the UI thread.
		// refreshData skips if another refresh is still running.
		overlay.mDate = date;
		overlay.mLocation = location;
		overlay.mName = name;
		overlay.refreshData();
		overlay.postInvalidate();
	}
}

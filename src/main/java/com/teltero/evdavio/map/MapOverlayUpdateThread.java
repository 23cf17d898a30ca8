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

		// The fields are set from this thread under the overlay's lock, which onDraw holds too, so
		// a refresh and a draw each see one request. postInvalidate queues the redraw on the UI thread.
		synchronized (overlay)
		{
			overlay.mDate = date;
			overlay.mLocation = location;
			overlay.mName = name;
			overlay.refreshData();
		}
		overlay.postInvalidate();
	}
}

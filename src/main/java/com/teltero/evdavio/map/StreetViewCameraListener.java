/*
 * Measures the panorama's field of view by asking which orientations the midpoints of the view's
 * four edges show, then stores the angles, scaled back to zoom 0, in the activity and hands them
 * to the overlay. It runs from the activity's updateTask and posts that task again after 100 ms
 * when a point has no orientation yet.
 */
package com.teltero.evdavio.map;

import android.graphics.Point;

import astro.SunCalc;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

/**
 * Calculates the street view field of view once the panorama is ready.
 */
public final class StreetViewCameraListener implements OnStreetViewPanoramaReadyCallback
{
	public final StreetViewActivity activity;

	public StreetViewCameraListener(StreetViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onStreetViewPanoramaReady(final StreetViewPanorama streetViewPanoramaCamera)
	{
		// already got both, no need to recheck
		if ((activity.horizontalFov != 0) && (activity.verticalFov != 0))
		{
			return;
		}

		// calculate view angles if unspecified
		final int screenWidth = activity.panoramaView.getWidth();
		final int screenHeight = activity.panoramaView.getHeight();

		// get four points on the edges
		final StreetViewPanoramaOrientation top = streetViewPanoramaCamera.pointToOrientation(new Point(screenWidth / 2, 0));
		final StreetViewPanoramaOrientation bottom = streetViewPanoramaCamera.pointToOrientation(new Point(screenWidth / 2, screenHeight));
		final StreetViewPanoramaOrientation left = streetViewPanoramaCamera.pointToOrientation(new Point(0, screenHeight / 2));
		final StreetViewPanoramaOrientation right = streetViewPanoramaCamera.pointToOrientation(new Point(screenWidth, screenHeight / 2));

		// calculate new values
		if ((top == null) || (bottom == null) || (left == null) || (right == null))
		{
			// missing values, try again later
			activity.handler.postDelayed(activity.updateTask, 100L);
			return;
		}

		// 2^zoom turns the measured angles back into zoom-0 angles, matching updateCamera's
		// division.
		final float zoom = (float)Math.pow(2, streetViewPanoramaCamera.getPanoramaCamera().zoom);
		activity.verticalFov = (float)Math.abs(top.tilt - bottom.tilt) * zoom;
		// The bearing gap is folded into 0 to 180: left 350 and right 20 give 330, then 360 - 330
		// = 30.
		activity.horizontalFov = (float)SunCalc.mod(Math.abs(right.bearing - left.bearing), 360.0);
		if (activity.horizontalFov > 180)
		{
			activity.horizontalFov = 360 - activity.horizontalFov;
		}
		activity.horizontalFov *= zoom;

		// refresh overlay
		activity.overlay.setViewAngles(activity.horizontalFov, activity.verticalFov);
		activity.overlay.invalidate();
	}
}

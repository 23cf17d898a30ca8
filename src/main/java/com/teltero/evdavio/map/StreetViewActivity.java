/*
 * Shows a Street View panorama at a location with a sun overlay and an options bar on top.
 * onCreate picks the location, builds the panorama and sets the overlay's date to noon; when the
 * panorama is ready, the activity turns the overlay with the camera and posts updateTask, which
 * gives the panorama to a StreetViewCameraListener that measures the field of view into
 * horizontalFov and verticalFov. Camera changes then rescale and rotate the overlay, and a loaded
 * panorama moves the overlay to the panorama's own position. Lifecycle calls are passed on to the
 * panorama view.
 */
package com.teltero.evdavio.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.misc.View3DListener;

import com.teltero.evdavio.R;
import com.teltero.evdavio.view3d.View3DOptionsView;
import com.teltero.evdavio.view3d.View3DOverlayView;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaOptions;
import com.google.android.gms.maps.StreetViewPanoramaView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

import app.location.setup.ActionClickListener;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import model.LocationItem;

import state.AppState;

public class StreetViewActivity extends Activity implements OnStreetViewPanoramaReadyCallback, View3DListener
{
	@BindView(R.id.street_view_container)
	ViewGroup streetViewContainer;

	@BindView(R.id.overlay)
	View3DOverlayView overlay;

	@BindView(R.id.options_bar)
	View3DOptionsView options;

	/**
	 * Chosen in onCreate from saved state, then the intent, then the app's selected location.
	 */
	public LocationItem location = null;

	public StreetViewPanoramaView panoramaView;
	/**
	 * Angles of view at zoom 0, both 0 until StreetViewCameraListener measures them.
	 */
	public float horizontalFov;
	public float verticalFov;

	/**
	 * Main-thread handler that runs updateTask, including the listener's delayed retries.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());
	// The panorama view hands the panorama to the camera listener, which measures the field of view.
	public final Runnable updateTask = () -> panoramaView.getStreetViewPanoramaAsync(this.cameraListener);

	public final StreetViewCameraListener cameraListener = new StreetViewCameraListener(this);

	@Override
	public final void onCreate(android.os.Bundle savedInstanceState)
	{
		// get location
		if ((savedInstanceState != null) && savedInstanceState.containsKey("saved_location_item"))
		{
			// use location from recreation
			location = (LocationItem)savedInstanceState.getSerializable("saved_location_item");
		}
		else if ((getIntent() != null) && getIntent().hasExtra("saved_location_item"))
		{
			// use location from intent
			location = (LocationItem)getIntent().getSerializableExtra("saved_location_item");
		}
		else
		{
			// use selected location
			location = AppState.getInstance().location;
		}

		// warn that there was an error if there isn't a selected location
		if (location == null)
		{
			// Without a location there is nothing to show, so the activity warns and closes.
			super.onCreate(savedInstanceState);
			Toast.makeText(this, R.string.error_street_view_unavailable, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// services and features
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// panorama options
		StreetViewPanoramaOptions options = new StreetViewPanoramaOptions();
		options.position(new LatLng(location.latitude, location.longitude));
		// rotate the panorama to the correct angle
		final float cameraBearing = location.latitude > 0 ? 180  : 0;
		options.panoramaCamera(new StreetViewPanoramaCamera(0, 0, cameraBearing));

		super.onCreate(savedInstanceState);
		setContentView(R.layout.street_view);
		ButterKnife.bind(this);

		// create street view panorama
		panoramaView = new StreetViewPanoramaView(this, options);
		streetViewContainer.addView(panoramaView);
		// The panorama view needs onCreate forwarded before it can load.
		panoramaView.onCreate(savedInstanceState);
		panoramaView.getStreetViewPanoramaAsync(this);

		// set date and time
		final Date selectedDate;
		// On recreation, the saved location and date are also written back into the shared app
		// state.
		if (savedInstanceState == null)
		{
			selectedDate = AppState.getInstance().getSelectedDate();
		}
		else
		{
			selectedDate = (Date)savedInstanceState.getSerializable("selected_date");
			AppState appState = AppState.getInstance();
			appState.location = location;
			appState.selectedDate = selectedDate;
		}
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(location.timeZoneId));
		cal.setTime(selectedDate);
		// Keeps the calendar day in the location's zone but sets 12:00:00.000, so 09:40 becomes
		// noon of the same day.
		cal.set(Calendar.HOUR_OF_DAY, 12);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		overlay.setDate(cal.getTime());
		overlay.setLocation(location);
		this.options.setDateTime(cal.getTime(), location);
		this.options.setPhotoButtonEnabled(false);
		this.options.hideSensorModeButton();
		this.options.setCallback(this);
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		if (panoramaView != null)
		{
			panoramaView.onResume();
		}
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		if (panoramaView != null)
		{
			panoramaView.onPause();
		}
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		if (panoramaView != null)
		{
			panoramaView.onDestroy();
		}
		// Drops pending field-of-view retries so none runs after destroy.
		handler.removeCallbacks(updateTask);
	}

	@Override
	public final void onLowMemory()
	{
		super.onLowMemory();
		if (panoramaView != null)
		{
			panoramaView.onLowMemory();
		}
	}

	@Override
	public final void onSaveInstanceState(android.os.Bundle outState)
	{
		super.onSaveInstanceState(outState);

		if (panoramaView != null)
		{
			panoramaView.onSaveInstanceState(outState);
		}

		if (overlay != null)
		{
			// The keys here match those read in onCreate.
			outState.putSerializable("selected_date", overlay.getDate());
		}

		if (location != null)
		{
			outState.putSerializable("saved_location_item", location);
		}
	}

	@Override
	public final void onStreetViewPanoramaReady(StreetViewPanorama panorama)
	{
		StreetViewPanoramaCamera camera = panorama.getPanoramaCamera();
		// rotate overlay
		overlay.setOrientation(-camera.tilt, -0.5f * ((float)Math.PI), -camera.bearing);

		panorama.setOnStreetViewPanoramaCameraChangeListener(this::updateCamera);

		panorama.setOnStreetViewPanoramaChangeListener(this::onLocationLoaded);

		// Measurement is posted, not run here, so it happens in a later main-thread pass.
		handler.post(updateTask);
	}

	// Street view takes no photo.
	@Override
	public final void onPhotoClicked()
	{

	}

	// The settings popup changed a setting.
	@Override
	public final void onSettingsChanged()
	{
		overlay.reloadSettings();
	}

	// Share: the street view with the overlay drawn over it.
	@Override
	public final void onShareClicked()
	{
		Bitmap picture = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
		streetViewContainer.draw(new Canvas(picture));
		overlay.share(picture);
	}

	@Override
	public final void onDateChanged(Date date)
	{
		overlay.setDate(date);
	}

	@Override
	public final void onSensorModeChanged(boolean sensorMode)
	{

	}

	// The done button; the listener's older name is onCloseClicked.
	@Override
	public final void onReset()
	{
		finish();
	}

	public final void updateCamera(final StreetViewPanoramaCamera camera)
	{
		// Needs the measured angles; each zoom step halves them, so 90 at zoom 1 becomes 45.
		if ((horizontalFov != 0) && (verticalFov != 0))
		{
			float zoom = (float)Math.pow(2, camera.zoom);
			overlay.setViewAngles(horizontalFov / zoom, verticalFov / zoom);
			overlay.invalidate();
		}
		// The orientation follows the camera even before the angles are known.
		overlay.setOrientation(-camera.tilt, (float)(-0.5f * Math.PI), -camera.bearing);
	}

	public final void onLocationLoaded(final StreetViewPanoramaLocation streetViewInfo)
	{
		// warn user that street view is unavailable and finish activity
		if (streetViewInfo == null)
		{
			// A null location means no panorama here; the dialog's button takes over closing.
			final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertdialog);
			String message = getString(R.string.error_street_view_unavailable);
			builder.setMessage(message);
			builder.setPositiveButton(android.R.string.ok, new ActionClickListener(4, this));
			builder.show();
			return;
		}

		// use actual street view location to adjust overlay
		LatLng position = streetViewInfo.position;
		// Changes the LocationItem in place, so every holder of that object sees the panorama's
		// coordinates.
		location.latitude = position.latitude;
		location.longitude = position.longitude;
		overlay.setLocation(location);
	}
}

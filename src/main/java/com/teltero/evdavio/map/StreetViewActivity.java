package com.teltero.evdavio.map;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.e_2;
import androidx.fragment.app.o_2;

import alerts.AlertParams;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.misc.View3DListener;

import com.teltero.evdavio.R;
import com.teltero.evdavio.view3d.View3DOptionsView;
import com.teltero.evdavio.view3d.View3DOverlayView;
import com.google.android.gms.internal.measurement.x_2;
import com.google.android.gms.maps.StreetViewPanoramaOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

import delegates.PanoramaDelegateProxy;

import app.lookup.key.AlertDialogBuilder;

import app.location.setup.ActionClickListener;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import panorama.CreateTask;
import panorama.LifecycleHelper;
import panorama.SensorTask;
import panorama.StateTask;
import panorama.ViewLifecycle;

import panoramadata.PanoramaLocation;

import parcels.Parcels;

import places.LocationItem;

import state.AppState;

import streetview.PanoramaCallback;
import streetview.PanoramaListener;
import streetview.PanoramaView;

/**
 * Shows a Street View panorama with the 3D sun overlay at the selected location and date.
 */
public class StreetViewActivity extends Activity implements PanoramaCallback, View3DListener
{
	@BindView(R.id.street_view_container)
	ViewGroup streetViewContainer;

	@BindView(R.id.overlay)
	View3DOverlayView overlay;

	@BindView(R.id.options_bar)
	View3DOptionsView options;

	public LocationItem location = null;

	public PanoramaView panoramaView;
	public float horizontalFov;
	public float verticalFov;

	public final Handler handler = new Handler(Looper.getMainLooper());
	public final e_2 updateTask = new e_2(25, this);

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
			location = (LocationItem)AppState.getInstance().selectedLocation;
		}

		// warn that there was an error if there isn't a selected location
		if (location == null)
		{
			// super.onCreate must still run before finish, or Android throws because the
			// superclass was not called.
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
		options.f = new LatLng(location.latitude, location.longitude);
		// rotate the panorama to the correct angle
		final float cameraBearing = location.latitude > 0 ? 180  : 0;
		options.b = new StreetViewPanoramaCamera(0, 0, cameraBearing);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.street_view);
		// Binding must follow setContentView, since it looks up the views in the inflated layout.
		ButterKnife.bind(this);

		// create street view panorama
		panoramaView = new PanoramaView(this, options);
		streetViewContainer.addView(panoramaView);
		LifecycleHelper helper = panoramaView.lifecycleHelper;
		// relax the thread policy while the panorama view is created
		StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
		// StrictMode is relaxed only for creating the panorama. The finally block restores the
		// previous policy even if creation throws.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitAll().build());
		try
		{
			helper.startTask(savedInstanceState, new CreateTask(helper, savedInstanceState));
			if (helper.delegate == null)
			{
				LifecycleHelper.showUnavailableMessage(panoramaView);
			}
		}
		finally
		{
			StrictMode.setThreadPolicy(threadPolicy);
		}
		panoramaView.getPanoramaAsync(this);

		// set date and time
		final Date selectedDate;
		// On a fresh start the date comes from the app state. On recreation the saved date and
		// location are written back into the app state.
		if (savedInstanceState == null)
		{
			selectedDate = AppState.getInstance().getSelectedDate();
		}
		else
		{
			selectedDate = (Date)savedInstanceState.getSerializable("selected_date");
			AppState appState = AppState.getInstance();
			appState.selectedLocation = location;
			appState.selectedDate = selectedDate;
		}
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(location.timeZoneId));
		cal.setTime(selectedDate);
		// The date is set to noon in the location's time zone, e.g. 14:37 becomes 12:00:00.000 on
		// the same day.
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
			LifecycleHelper helper = panoramaView.lifecycleHelper;
			helper.startTask(null, new StateTask(helper, 1));
		}
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		if (panoramaView != null)
		{
			LifecycleHelper helper = panoramaView.lifecycleHelper;
			ViewLifecycle delegate = helper.delegate;
			if (delegate != null)
			{
				delegate.onPause();
			}
			else
			{
				helper.trimStates(5);
			}
		}
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		if (panoramaView != null)
		{
			LifecycleHelper helper = panoramaView.lifecycleHelper;
			ViewLifecycle delegate = helper.delegate;
			if (delegate != null)
			{
				delegate.onDestroy();
			}
			else
			{
				helper.trimStates(1);
			}
		}
		// Removes any pending update so it cannot run after the activity is destroyed.
		handler.removeCallbacks(updateTask);
	}

	@Override
	public final void onLowMemory()
	{
		super.onLowMemory();
		if (panoramaView != null)
		{
			ViewLifecycle delegate = panoramaView.lifecycleHelper.delegate;
			if (delegate != null)
			{
				delegate.onLowMemory();
			}
		}
	}

	@Override
	public final void onSaveInstanceState(android.os.Bundle outState)
	{
		super.onSaveInstanceState(outState);

		if (panoramaView != null)
		{
			LifecycleHelper helper = panoramaView.lifecycleHelper;
			ViewLifecycle delegate = helper.delegate;
			if (delegate != null)
			{
				delegate.onSaveInstanceState(outState);
			}
			else
			{
				Bundle savedState = helper.savedState;
				if (savedState != null)
				{
					// Without a delegate, the previously saved panorama state is carried over
					// unchanged.
					outState.putAll(savedState);
				}
			}
		}

		if (overlay != null)
		{
			outState.putSerializable("selected_date", overlay.getDate());
		}

		if (location != null)
		{
			// Same key that onCreate checks first.
			outState.putSerializable("saved_location_item", location);
		}
	}

	@Override
	public final void onPanoramaReady(SensorTask strategy)
	{
		StreetViewPanoramaCamera camera = strategy.getCamera();
		// rotate overlay
		overlay.setOrientation(-camera.e, -0.5f * ((float)Math.PI), -camera.f);

		x_2 delegate = (PanoramaDelegateProxy)strategy.delegate;
		try
		{
			PanoramaListener listener = new PanoramaListener(this, 1);
			Parcel parcel = delegate.I();
			Parcels.writeInterface(parcel, listener);
			delegate.J(parcel, 16);
		}
		catch (RemoteException e)
		{
			throw new o_2(e);
		}

		try
		{
			PanoramaListener listener = new PanoramaListener(this, 0);
			Parcel parcel = delegate.I();
			Parcels.writeInterface(parcel, listener);
			delegate.J(parcel, 15);
		}
		catch (RemoteException e)
		{
			throw new o_2(e);
		}

		// Updates start only after both listeners are registered.
		handler.post(updateTask);
	}

	@Override
	public final void onPhotoClicked()
	{

	}

	@Override
	public final void onMapClicked()
	{

	}

	@Override
	public final void onInfoClicked()
	{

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

	@Override
	public final void onCloseClicked()
	{
		finish();
	}

	public final void updateCamera(final StreetViewPanoramaCamera camera)
	{
		// Until both angles are measured (non-zero), only the orientation is updated. Zoom z
		// narrows the view by 2^z, e.g. zoom 1 halves both angles.
		if ((horizontalFov != 0) && (verticalFov != 0))
		{
			float zoom = (float)Math.pow(2, camera.zoom);
			overlay.setViewAngles(horizontalFov / zoom, verticalFov / zoom);
			overlay.invalidate();
		}
		overlay.setOrientation(-camera.e, (float)(-0.5f * Math.PI), -camera.f);
	}

	public final void onLocationLoaded(final PanoramaLocation streetViewInfo)
	{
		// warn user that street view is unavailable and finish activity
		if (streetViewInfo == null)
		{
			final AlertDialogBuilder builder = new AlertDialogBuilder(this, R.style.alertdialog);
			String message = getString(R.string.error_street_view_unavailable);
			((AlertParams)builder.params).message = message;
			builder.setPositiveButton(android.R.string.ok, new ActionClickListener(4, this));
			builder.show();
			return;
		}

		// use actual street view location to adjust overlay
		LatLng position = streetViewInfo.position;
		// Moves the overlay to the panorama's actual position, which can differ from the requested
		// one.
		location.latitude = position.latitude;
		location.longitude = position.longitude;
		overlay.setLocation(location);
	}
}

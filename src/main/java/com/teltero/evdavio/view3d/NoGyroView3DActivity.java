/*
 * Turns accelerometer and magnetometer readings into pitch, roll and azimuth for the 3D overlay on
 * devices that have no gyroscope. onResume picks the first sensor of each type and registers this
 * activity as their listener, and onPause unregisters them. onSensorChanged copies each event into
 * the gravity or geomagneticValues arrays, so every update combines the latest reading of both
 * sensors. Unless orientationFrozen is set, it then calls updateOrientation. That method smooths
 * gravity, derives east and north vectors by cross products, corrects for a cached magnetic
 * declination and eases the azimuth before handing the angles to overlayView.
 */
package com.teltero.evdavio.view3d;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import registry.ComponentRegistry;

import app.ui.misc.DisplayRotation;
import app.ui.misc.Vector3;

import model.LocationItem;

import state.AppState;

import astro.SunCalc;

import java.util.List;

/**
 * Interactive 3D view for devices without a gyroscope. Uses the accelerometer and magnetometer instead.
 */
public class NoGyroView3DActivity extends View3DActivity
{
	/**
	 * Blend weight for new gravity readings; the old smoothed value keeps the matching 0.9 weight.
	 */
	private static final float	smoothingFactor						= 0.1f;

	/**
	 * Dividing an angle in radians by this gives degrees, as the pitch and dd calculations do.
	 */
	private static final double	degreesToRadians					= 0.017453292519943295;

	/**
	 * Added to roll in radians. It is set once in onCreate from the display rotation.
	 */
	public float				orientationOffset;

	// Sensors
	public Sensor				accelerometer, magnetometer;
	/**
	 * Refilled with 20 fresh vectors on every onResume.
	 */
	public final Vector3[]		orientationHistory					= new Vector3[20];
	/**
	 * declination is cached per location by updateOrientation; smoothedAzimuth is the eased
	 * heading in degrees and carries over between sensor events.
	 */
	public float				declination, smoothedAzimuth;

	/**
	 * Location for which declination was last computed; a change in either value triggers a new
	 * GeomagneticField lookup.
	 */
	public float				lastLongitude, lastLatitude;
	/**
	 * Low-pass filtered gravity vector, kept across calls; it is used in place of the raw
	 * accelerometer values for every angle below.
	 */
	public final Vector3		smoothedVector						= new Vector3();
	public final float[]		rotationMatrix						= new float[9];
	public final float[]		remappedMatrix						= new float[9];
	public final float[]		inclinationMatrix					= new float[9];
	public final float[]		gravity								= new float[3];
	public final float[]		geomagneticValues					= new float[3];

	/**
	 * Runs on each sensor event. Gravity goes through an adaptive low-pass filter, and pitch and
	 * roll come from the filtered vector. Azimuth comes from the angle between the magnetic east
	 * vector and the horizontal direction (0,0,-1)×gravity. Its result is written to overlayView.
	 */
	public final void updateOrientation()
	{

		// Smoothened vector

		final float smoothX = smoothedVector.x * 0.9f + gravity[0] * smoothingFactor;
		// First pass: a fixed 0.9/0.1 blend of the previous smoothed vector and the new gravity
		// reading.
		final float smoothY = smoothedVector.y * 0.9f + gravity[1] * smoothingFactor;
		final float smoothZ = smoothedVector.z * 0.9f + gravity[2] * smoothingFactor;

		final float normalizationBase = (float) Math.sqrt((gravity[0] * gravity[0]) + (gravity[1] * gravity[1]) + (gravity[2] * gravity[2]));
		final float smoothedNormalizationBase = (float) Math.sqrt(smoothX * smoothX + smoothY * smoothY + smoothZ * smoothZ);
		// The difference in length between the raw and the blended vector is measured in steps of
		// 0.02. For example, lengths of 9.83 and 9.80 give 0.03 / 0.02 = 1.5.
		final float accelerationChangeFactor = Math.abs(normalizationBase - smoothedNormalizationBase) / 0.02f;

		double cameraReaction;
		// accelerationChangeFactor minus 1 is clamped to 0..1. A length change under 0.02 gives 0,
		// and one of 0.04 or more gives 1.
		if (accelerationChangeFactor - 1.0 < 0)
		{
			cameraReaction = 0;
		}
		else if (accelerationChangeFactor - 1.0 > 1d)
		{
			cameraReaction = 1;
		}
		else
		{
			cameraReaction = accelerationChangeFactor - 1.0;
		}

		// Turns the 0..1 reaction into a blend weight between 0.1/3 and 0.1. With a factor of 1.5
		// the reaction is 0.5, giving 0.1*0.5 + 0.5*0.1/3 ≈ 0.067, so sudden movement pulls the
		// vector toward raw gravity faster.
		cameraReaction =
				(smoothingFactor * cameraReaction) + ((1 - cameraReaction) * smoothingFactor / 3);
		// Second pass: raw gravity weighted by the reaction, plus the first-pass blend weighted by
		// the remainder.
		smoothedVector.x = (float) (gravity[0] * cameraReaction + smoothX * (1 - cameraReaction));
		smoothedVector.y = (float) (gravity[1] * cameraReaction + smoothY * (1 - cameraReaction));
		smoothedVector.z = (float) ((gravity[2] * cameraReaction) + smoothZ * (1 - cameraReaction));

		final Vector3 accVector = smoothedVector;
		final float magnX = geomagneticValues[0];
		final float magnY = geomagneticValues[1];
		final float magnZ = geomagneticValues[2];

		// Initial roll & pitch

		final float pitch = (float) ((float) Math.asin(accVector.z / Math.sqrt(Vector3.dot(accVector, accVector))) / degreesToRadians);
		// Roll is left in radians here. orientationOffset, also in radians, is added just before
		// output.
		float roll = (float) ((Math.atan2(-accVector.y, -accVector.x)) + Math.PI / 2);

		// Cross product of the magnetic and accelerometer vectors (= East vector)

		final float eastX = magnY * accVector.z - magnZ * accVector.y;
		final float eastY = magnZ * accVector.x - magnX * accVector.z;
		final float eastZ = magnX * accVector.y - magnY * accVector.x;

		// = North vector (magnetic), from the unnormalized East vector

		final float northX = eastY * accVector.z - eastZ * accVector.y;
		// North is gravity × east, built from the unnormalized east components. Only its direction
		// matters below, because it is used solely for the sign of magnetFactor.
		final float northY = eastZ * accVector.x - accVector.z * eastX;
		final float northZ = accVector.y * eastX - accVector.x * eastY;
		Vector3.normalize(new Vector3(northX, northY, northZ));

		final Vector3 eastVector = new Vector3(eastX, eastY, eastZ);
		Vector3.normalize(eastVector);

		// Cross product of (0, 0, -1) and the accelerometer vector
		final Vector3 horizontalComponent = new Vector3(
				0.0f * accVector.z - -1.0f * accVector.y,
				-1.0f * accVector.x - 0.0f * accVector.z,
				0.0f * accVector.y - 0.0f * accVector.x);
		Vector3.normalize(horizontalComponent);

		// The angle between unit east and the unit horizontal vector, from 0 to 180 degrees. The
		// acos by itself cannot tell which side the angle lies on.
		final double dd =
				Math.acos(Vector3.dot(eastVector, horizontalComponent))
						/ degreesToRadians;
		final double magnetFactor =
				(northX * horizontalComponent.x + northY * horizontalComponent.y + northZ
						* horizontalComponent.z);

		// The sign of north·horizontal picks the side, so the relative azimuth covers the full
		// 0..360 range. For example, dd = 30 with a positive factor gives 330.
		double azimuth_rel = magnetFactor > 0.0D ? 360.0D - dd : dd;

		final LocationItem loc = AppState.getInstance().location;
		final float lat = (float) loc.latitude;
		final float lon = (float) loc.longitude;

		// The declination is recomputed when latitude or longitude differs from the cached pair.
		// It uses sea level and the current time.
		if (lat != lastLatitude || lon != lastLongitude)
		{
			final GeomagneticField geomagneticField =
					new GeomagneticField(
							lat,
							lon,
							0,
							System.currentTimeMillis());
			declination = geomagneticField.getDeclination();
			lastLatitude = lat;
			lastLongitude = lon;
		}

		// Computes the declination-corrected target minus the current smoothed azimuth, wrapped to
		// 0..360. Values above 180 are then shifted down to take the shorter way round. For
		// example, a smoothed 350 and a target of 10 give 20, not -340.
		float azimuth_true = (float) SunCalc.mod((float) SunCalc.mod(azimuth_rel
				- this.declination, 360.0)
				- this.smoothedAzimuth, 360.0);

		if (azimuth_true > 180f)
		{
			azimuth_true = azimuth_true - 360;
		}
		// Moves a tenth of the signed difference each event. In the example above the azimuth goes
		// from 350 to 352 and wraps past 360 without jumping.
		this.smoothedAzimuth = (float) SunCalc.mod(this.smoothedAzimuth + 0.1D * azimuth_true, 360.0D);

		roll = roll + orientationOffset;
		overlayView.setOrientation(pitch, roll, smoothedAzimuth);

	}

	/**
	 * Hides the sensor mode toggle, which also forces its gyroOnlyMode flag to false. It then
	 * picks the roll offset from the default display: 0 for ROTATION_90 and -π/2 for any other
	 * rotation.
	 */
	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mOptionsBar.hideSensorModeButton();

		final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display.getOrientation() == Surface.ROTATION_90)
		{
			orientationOffset = 0;
		}
		else
		{
			orientationOffset = (float) (-Math.PI / 2);
		}
	}

	/**
	 * Creates the shared ComponentRegistry with argument 9 when none exists yet, so unregister
	 * always has an instance. This happens before the superclass teardown.
	 */
	@Override
	public final void onDestroy()
	{
		if (ComponentRegistry.instance == null)
		{
			ComponentRegistry.instance = new ComponentRegistry(9);
		}
		ComponentRegistry.instance.unregister(this);
		super.onDestroy();
	}

	/**
	 * Both sensors are unregistered and sensorManager is cleared. Any exception here is swallowed
	 * so that pausing carries on.
	 */
	@Override
	public final void onPause()
	{
		super.onPause();

		try
		{
			sensorManager.unregisterListener(this, accelerometer);
			sensorManager.unregisterListener(this, magnetometer);
			sensorManager = null;
		}
		catch (final Exception e)
		{
			// Ignore
		}
	}

	/**
	 * Resets the orientation history and looks up the sensors again on every resume. When a type
	 * has no sensor, the matching field keeps its earlier value.
	 */
	@Override
	public final void onResume()
	{
		super.onResume();

		try
		{
			for (int i = 0; i < orientationHistory.length; i++)
			{
				orientationHistory[i] = new Vector3();
			}

			// Both registrations use SENSOR_DELAY_GAME. Events from either sensor arrive at
			// onSensorChanged.
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

			// Accelerometer
			List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
			if (sensors.size() > 0)
			{
				accelerometer = sensors.get(0);
			}

			// Magnetometer
			sensors = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
			if (sensors.size() > 0)
			{
				magnetometer = sensors.get(0);
			}

			// Listen to the new sensors
			sensorManager.registerListener(this,
					accelerometer,
					SensorManager.SENSOR_DELAY_GAME);
			sensorManager.registerListener(this,
					magnetometer,
					SensorManager.SENSOR_DELAY_GAME);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Only accelerometer and magnetic events update the stored arrays. Any other type still runs
	 * the steps that follow with the values already stored.
	 */
	@Override
	public final void onSensorChanged(final SensorEvent event)
	{
		try
		{
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			{
				gravity[0] = event.values[0];
				gravity[1] = event.values[1];
				gravity[2] = event.values[2];
			}
			else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
			{
				geomagneticValues[0] = event.values[0];
				geomagneticValues[1] = event.values[1];
				geomagneticValues[2] = event.values[2];
			}
			// The remapped matrix depends on DisplayRotation: landscape for ROTATION_90, portrait
			// for any other value.
			SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravity, geomagneticValues);
			final int rotation = DisplayRotation.getDisplayRotation(this);
			if (rotation == Surface.ROTATION_90)
			{
				// Landscape
				SensorManager.remapCoordinateSystem(rotationMatrix,
						SensorManager.AXIS_X,
						SensorManager.AXIS_MINUS_Z,
						remappedMatrix);
			}
			else
			{
				// Portrait
				SensorManager.remapCoordinateSystem(rotationMatrix,
						SensorManager.AXIS_Y,
						SensorManager.AXIS_MINUS_Z,
						remappedMatrix);
			}
			SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagneticValues);
			final float[] orientation = new float[3];
			SensorManager.getOrientation(rotationMatrix, orientation);

			// While orientationFrozen is set, the sensor arrays keep updating but the overlay
			// angles stay as they are.
			if (!orientationFrozen)
			{
				updateOrientation();
			}
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Left empty because onCreate hides the toggle that would call it.
	 */
	@Override
	public final void onSensorModeChanged(final boolean gyroOnlyMode)
	{

	}
}

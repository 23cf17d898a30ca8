/*
 * Drives the 3D overlay's orientation from the device's rotation sensors. onCreate looks up the
 * sensors, onResume and onPause register and unregister them, and onSensorChanged sends rotation
 * vector events to updateOrientation. That method turns each event into pitch, roll and yaw,
 * adjusted for screen rotation, and passes them to the overlay. In gyro-only mode the game
 * rotation vector replaces the rotation vector, and touch drags shift a yaw offset that
 * updateOrientation adds to the sensor yaw.
 */
package com.teltero.evdavio.view3d;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import app.location.setup.ActionClickListener;

import com.teltero.evdavio.R;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.ui.misc.DisplayRotation;
import app.ui.misc.OpenNoGyroListener;

import registry.ComponentRegistry;

/**
 * An implementation of {@code View3DActivity} driven by the device's
 * rotation vector sensors.
 */

public class GyroView3DActivity extends View3DActivity
implements View.OnTouchListener
{
  public static final int ROTATION_NONE = 0;

  /**
   * Scratch buffers reused on every sensor event so that each update does not allocate them.
   */
  public final float rotationMatrix[] = new float[9];
  public final float remappedMatrix[] = new float[9];
  public final float vectorBuffer[] = new float[4];
  
  /**
   * Makes sure the error dialog is shown at most once per activity instance.
   */
  public boolean errorShown = false;
  /**
   * Radians added to the sensor yaw in gyro-only mode; dragging sets it and a sensor mode change
   * resets it to 0.
   */
  public float yawOffset = 0.0f;
  public float yawAtTouch = 0.0f;
  public float touchDownX;
  public float touchDownY;
  /**
   * Set in onSensorModeChanged from the horizontal view angle and the screen width.
   */
  public float radiansPerPixel;
  /**
   * The last yaw before wrapping, used to line up the gyro-only yaw when the mode starts.
   */
  public float lastYaw = 0.0f;
  /**
   * Set when gyro-only mode starts, so the first event after the switch picks an offset that
   * avoids a jump.
   */
  public boolean needsYawReset = false;
  
  public Sensor rotationVectorSensor;
  public Sensor gameRotationSensor;
  public Sensor magneticFieldSensor;

  /*
   * Updates the view orientation from a rotation vector sensor event.
   */
  
  public final void updateOrientation (SensorEvent event)
  {
    // When the platform rejects the event's value array, only its first four entries are copied
    // and the conversion is retried.
    try
    {
      SensorManager.getRotationMatrixFromVector (rotationMatrix, event.values);
    }
    catch (IllegalArgumentException ex)
    {
      Log.d ("Rotation Vector", "Sensor vector > 4");
      System.arraycopy (event.values, 0, vectorBuffer, 0, 4);
      SensorManager.getRotationMatrixFromVector (rotationMatrix, vectorBuffer);
    }
    
    int displayRotation = DisplayRotation.getDisplayRotation (this);
    // Remaps the axes for each of the four display rotations; any other value leaves
    // remappedMatrix as it was.
    switch (displayRotation)
    {
      case Surface.ROTATION_0:
        SensorManager.remapCoordinateSystem (rotationMatrix,
            SensorManager.AXIS_MINUS_Z, SensorManager.AXIS_X, remappedMatrix);
        break;
      case Surface.ROTATION_90:
        SensorManager.remapCoordinateSystem (rotationMatrix,
            SensorManager.AXIS_X, SensorManager.AXIS_Z, remappedMatrix);
        break;
      case Surface.ROTATION_180:
        SensorManager.remapCoordinateSystem (rotationMatrix,
            SensorManager.AXIS_Z, SensorManager.AXIS_MINUS_X, remappedMatrix);
        break;
      case Surface.ROTATION_270:
        SensorManager.remapCoordinateSystem (rotationMatrix,
            SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Z, remappedMatrix);
        break;
    }
    
    float orientation[] = new float[3];
    SensorManager.getOrientation (remappedMatrix, orientation);
    
    // The azimuth is negated before use, so the yaw grows in the opposite direction to the one
    // getOrientation reports.
    float yaw = -orientation[0];
    float pitch = orientation[1];
    float roll = orientation[2];
    
    if (!orientationFrozen)
    {
      if (mOptionsBar.gyroOnlyMode)
      {
        // Example: lastYaw 1.0 and a new game yaw of 0.2 give an offset of 0.8, so the shown yaw
        // stays at 1.0.
        if (needsYawReset)
        {
          yawOffset = lastYaw - yaw;
          needsYawReset = false;
        }
        
        yaw += yawOffset;
      }
      
      lastYaw = yaw;
      
      // Wraps the yaw into (0, 2π]; for example -0.5 becomes about 5.78, and exactly 0 becomes 2π.
      double twoPi = 2 * Math.PI;
      while (yaw > twoPi)
        yaw = (float)(yaw - twoPi);
      while (yaw <= 0.0f)
        yaw = (float)(yaw + twoPi);
      
      // Pitch and yaw are converted from radians to degrees; roll is passed as it came from
      // getOrientation.
      overlayView.setOrientation ((float)(pitch / (Math.PI / 180)), roll, (float) (yaw / (Math.PI / 180)));
    }
  } // updateOrientation

  /**
   * Brings up an error dialog to report a sensor malfunction to the user.
   */
  public final void showSensorError (Exception err)
  {
    // Later errors are ignored once the dialog has been shown; the dialog cannot be dismissed
    // without choosing a button.
    if (!errorShown)
    {
      errorShown = true;
      
      AlertDialog.Builder builder =
          new AlertDialog.Builder (this, R.style.alertdialog);
      builder.setTitle (R.string.title_error);
      builder.setMessage (R.string.error_load_sensor);
      builder.setNegativeButton (android.R.string.no,
          new ActionClickListener (1, this));
      builder.setPositiveButton (R.string.action_send_report,
          new OpenNoGyroListener (this, err));
      builder.setCancelable (false);
      
      builder.show();
    }
  } // showSensorError
  
  @Override
  public final void onSensorModeChanged (boolean userTiltModeOn)
  {
    // Any previous drag offset is dropped on every mode change, even when no game sensor exists.
    yawOffset = 0.0f;
    
    // Without a game rotation sensor the listeners stay as they are.
    if (gameRotationSensor == null)
      return;
    
    if (userTiltModeOn)
    {
      int width = (int)(getResources ().getDisplayMetrics ().widthPixels);
      // Example: a 60° view angle over 1080 px gives about 0.00097 radians per pixel dragged.
      radiansPerPixel = (float)Math.toRadians (overlayView.getHorizontalViewAngle()) / width;
      
      needsYawReset = true;
      // Gyro only: the game rotation vector, which leaves out the magnetic field.
      sensorManager.unregisterListener (this, rotationVectorSensor);
      sensorManager.registerListener (this, gameRotationSensor, SensorManager.SENSOR_DELAY_GAME);
    }
    else
    {
      // Goes back to the rotation vector, which includes the magnetic field.
      sensorManager.unregisterListener (this, gameRotationSensor);
      sensorManager.registerListener (this, rotationVectorSensor, SensorManager.SENSOR_DELAY_GAME);
    }
  } // onSensorModeChanged
  
  @Override
  public final void onCreate (Bundle savedInstanceState)
  {
    super.onCreate (savedInstanceState);
    sensorManager = (SensorManager) getSystemService (Context.SENSOR_SERVICE);
    rotationVectorSensor = sensorManager.getDefaultSensor (Sensor.TYPE_ROTATION_VECTOR);
    gameRotationSensor = sensorManager.getDefaultSensor (Sensor.TYPE_GAME_ROTATION_VECTOR);
    // Any of these is null if the device lacks that sensor; onResume reports a missing rotation
    // vector sensor.
    magneticFieldSensor = sensorManager.getDefaultSensor (Sensor.TYPE_MAGNETIC_FIELD);
  } // onCreate
  
  @Override
  public final void onDestroy()
  {
    // Creates the registry if none exists yet, so that this activity can be unregistered.
    if (ComponentRegistry.instance == null)
      ComponentRegistry.instance = new ComponentRegistry (9);
    ComponentRegistry.instance.unregister (this);
    
    super.onDestroy();
  } // onDestroy
  
  @Override
  public final void onPause()
  {
    try
    {
      // Exceptions while unregistering either rotation sensor are swallowed, so onPause still
      // reaches super.onPause.
      sensorManager.unregisterListener (this, rotationVectorSensor);
      sensorManager.unregisterListener (this, gameRotationSensor);
    } catch (Exception ignore) {}
    sensorManager.unregisterListener (this, magneticFieldSensor);
    super.onPause();
  } // onPause
  
  @Override
  public final void onResume()
  {
    super.onResume();
    
    // Without camera permission the activity is finished.
    if (ContextCompat.checkSelfPermission (this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
      finish();
    
    try
    {
      Sensor orientationSensor = rotationVectorSensor;
      // A missing rotation vector sensor is turned into the sensor error dialog instead of a
      // crash.
      if (orientationSensor == null)
        throw new IllegalStateException ("This device has no rotation vector sensor");
        
      sensorManager.registerListener (this, orientationSensor, SensorManager.SENSOR_DELAY_GAME);
      // The magnetic field sensor uses the slower SENSOR_DELAY_NORMAL rate.
      sensorManager.registerListener (this, magneticFieldSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }
    catch (Exception err)
    {
      showSensorError (err);
    }
  } // onResume
  
  @Override
  public final void onSensorChanged (SensorEvent e)
  {
    switch (e.sensor.getType())
    {
      // Both rotation types share one path; any other sensor type is ignored here.
      case Sensor.TYPE_ROTATION_VECTOR:
      case Sensor.TYPE_GAME_ROTATION_VECTOR:
        try
        {
          updateOrientation (e);
        }
        catch (Exception err)
        {
          showSensorError (err);
        }
    }
    
  } // onSensorChanged

  @Override
  public final void onStart ()
  {
    super.onStart();
    // Attached in onStart, so touches only work once the overlay view exists.
    overlayView.setOnTouchListener (this);
  } // onStart
  
  /**
   * Dragging on the view adjusts the yaw offset of the gyro-only mode.
   */
  @Override
  public final boolean onTouch (View v, MotionEvent event)
  {
    // Switch to gyro-only mode
    if (!mOptionsBar.gyroOnlyMode)
      mOptionsBar.toggleSensorMode();
    
    // ACTION_DOWN records the start point and the current offset, and each ACTION_MOVE works from
    // those, not from the previous move.
    int action = event.getActionMasked();
    switch (action)
    {
      case MotionEvent.ACTION_DOWN:
        yawAtTouch = yawOffset;
        touchDownX = event.getX();
        touchDownY = event.getY();
        break;
      
      case MotionEvent.ACTION_UP:
        break;
      
      case MotionEvent.ACTION_MOVE:
        float dX = touchDownX - event.getX();
        float dY = touchDownY - event.getY();
        
        double tilt = Math.toRadians (overlayView.getTilt());
        // Projects the drag onto the tilt: at 90° only the horizontal movement counts, at 0° only
        // the vertical.
        dX = (float)(dX * Math.sin (tilt) + dY * Math.cos (tilt));
        
        // dX is start minus current, so a 100 px drag to the left at 0.00097 rad/px adds about
        // 0.097 radians.
        yawOffset = yawAtTouch + dX * radiansPerPixel;
    }

    // Every touch event is consumed, so the overlay view gets no other touch handling.
    return true;
  } // onTouch
} // class GyroView3DActivity

package com.teltero.evdavio.view3d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.teltero.evdavio.R;
import com.teltero.evdavio.view3d.lensoptions.LensOptionSelectorView;

import app.camera.Camera2Host;
import app.camera.CameraPreviewView;
import app.camera.PreviewSurfaceCallback;
import app.ui.misc.ActivityHolder;
import app.ui.misc.FinishOnClickListener;
import app.ui.misc.LastPromptTimeSaver;
import app.ui.misc.ReportAndFinishListener;
import app.ui.misc.View3DListener;
import lens.LensOption;
import state.AppState;

import java.util.Date;
import java.util.List;

/**
 * The camera view with the sun overlay. The subclasses turn the overlay with the device's
 * sensors; this class shows the camera preview, the lens choice and the options bar, and answers
 * the bar: date, photo, share, done and changed settings.
 */
public abstract class View3DActivity extends AppCompatActivity implements SensorEventListener, View3DListener {
  public ViewGroup mSurfaceContainer;
  public View3DOptionsView mOptionsBar;
  public View mInvalidatorOverlay;
  public LensOptionSelectorView mLensOptionsView;

  public View3DOverlayView overlayView;
  public SensorManager sensorManager;
  /**
   * Set while a photo is shown: the overlay no longer follows the sensors.
   */
  public boolean orientationFrozen;
  public Camera2Host cameraHost;
  /**
   * The last still picture, set by StillCaptureCallback.
   */
  public Bitmap photo;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.view_3d);
    ButterKnife.bind(this);

    overlayView = new View3DOverlayView(this);
    cameraHost = new Camera2Host(this, new ActivityHolder(this));
    CameraPreviewView preview = new CameraPreviewView(this);
    mSurfaceContainer.addView(preview);
    mSurfaceContainer.addView(overlayView);
    try {
      // The first lens option is the main back camera.
      List<LensOption> options = (List<LensOption>) cameraHost.stateHolder.getValue();
      LensOption main = options.get(0);
      preview.getHolder().addCallback(new PreviewSurfaceCallback(cameraHost, preview,
          cameraHost.cameraManager.getCameraCharacteristics(main.cameraId)));
      mLensOptionsView.options = options;
      mLensOptionsView.selectedOption = main;
      mLensOptionsView.listener = new LastPromptTimeSaver(this);
      mLensOptionsView.populateOptions();
    } catch (Exception e) {
      showCameraError(e);
    }

    mOptionsBar.setDateTime(overlayView.getDate(), AppState.getInstance().location);
    mOptionsBar.setCallback(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The reference place may have been set in the azimuth finder meanwhile.
    overlayView.updateReference();
    overlayView.invalidate();
    cameraHost.closed = false;
    cameraHost.openCamera();
  }

  @Override
  protected void onPause() {
    cameraHost.closed = true;
    cameraHost.release();
    super.onPause();
  }

  public final void showCameraError(Exception e) {
    ActivityHolder holder = new ActivityHolder(this);
    RuntimeException error = new RuntimeException("Error loading camera", e);
    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertdialog);
    builder.setTitle(R.string.title_error);
    builder.setMessage(R.string.error_load_camera);
    builder.setNegativeButton(android.R.string.cancel, new FinishOnClickListener(0, holder));
    builder.setPositiveButton(R.string.action_send_report, new ReportAndFinishListener(holder, error));
    builder.setCancelable(false);
    builder.show();
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  @Override
  public void onDateChanged(Date date) {
    overlayView.setDate(date);
  }

  /**
   * Done.
   */
  @Override
  public void onReset() {
    finish();
  }

  /**
   * The settings changed.
   */
  @Override
  public void onSettingsChanged() {
    overlayView.reloadSettings();
  }

  /**
   * Photo: the first press holds the overlay and takes a still picture, the next goes back to
   * the live preview.
   */
  @Override
  public void onPhotoClicked() {
    orientationFrozen = !orientationFrozen;
    if (orientationFrozen) {
      cameraHost.capturePhoto(new ActivityHolder(this));
    } else {
      photo = null;
      cameraHost.release();
      cameraHost.openCamera();
    }
  }

  /**
   * Share: the photo, if one was taken, with the overlay drawn over it.
   */
  @Override
  public void onShareClicked() {
    Bitmap picture = Bitmap.createBitmap(overlayView.getWidth(), overlayView.getHeight(), Bitmap.Config.ARGB_8888);
    if (photo != null) {
      new Canvas(picture).drawBitmap(photo, null, new Rect(0, 0, picture.getWidth(), picture.getHeight()), null);
    }
    overlayView.share(picture);
  }
}

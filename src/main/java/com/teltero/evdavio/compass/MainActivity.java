package com.teltero.evdavio.compass;

import GarteVex.ApplicazioniCR;
import GarteVex.hidden.Hidden0;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import app.location.setup.MainActivityViewState;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltero.evdavio.R;
import com.teltero.evdavio.slider.DateTimeSelectionToolbarView;

import d2.LocationItem;

import i3.SensorTask;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import l4.LocationCallback;
import l4.LocationProvider;

/**
 * The main program for EvdaVio
 */
public class MainActivity extends Activity implements
    SensorEventListener, LocationCallback {

  /**
   * These fields stay null until the views are bound. CompassView.onDraw reaches mView and
   * dateTimeToolbarView through this activity.
   */
  @BindView(R.id.compass)
  CompassView mView;

  @BindView(R.id.date_time_slider)
  DateTimeSelectionToolbarView dateTimeToolbarView;

  @BindView(R.id.label_twilights)
  TwilightsLabelView mTwilightsLabel;

  @BindView(R.id.btn_date)
  TextView mTextDate;

  @BindView(R.id.label_pathLength)
  TextView mPathLength;

  @BindView(R.id.label_latitude)
  TextView mLabelLatitude;

  @BindView(R.id.label_longitude)
  TextView mLabelLongitude;

  @BindView(R.id.label_solarAzimuth)
  TextView mSolarAzimuth;

  @BindView(R.id.label_Elevation)
  TextView mElevation;

  @BindView(R.id.label_shadowRatio)
  TextView mShadowRatio;

  @BindView(R.id.btn_location)
  TextView mTextLocation;

  @BindView(R.id.label_rise_name)
  TextView mViewRiseName;

  @BindView(R.id.label_rise_time)
  TextView mViewRiseTime;

  @BindView(R.id.label_set_name)
  TextView mViewSetName;

  @BindView(R.id.label_set_time)
  TextView mViewSetTime;

  public MainActivityViewState viewState;

  public String	timeZoneName;

  public LocationItem twilightData;

  public boolean hasLocation;


  /** Sensor management */
  public Sensor accelerometer;
  public Sensor magnetometer;
  public Sensor gravitySensor;
  public SensorManager sensorManager;
  public List sensorList;
  public PowerManager.WakeLock wakeLock;
  public LocationProvider locationProvider;
  public boolean isRunning = false;
  public boolean isPaused  = false;
  public boolean isSensing = false;
  public final Object lock         = new Object();
  public Date currentTime;

  /**
   * CompassView.onDraw reads this flag on every frame and steps the date forward while it is true.
   */
  public boolean isUpdating = false;

  // if in screen update process, this is the last time tick
  public long lastTick = 0;

  public boolean useDefaultUnits = true;

  public String locationName;

  /**
   * For example, 5.5 is formatted as "005.50°".
   */
  public final DecimalFormat  degreeFormat  = new DecimalFormat("000.00\u00B0");
  /**
   * For example, 5.5 is formatted as "05.50°".
   */
  public final DecimalFormat  degreeFormatPadded  = new DecimalFormat("00.00\u00B0");
  public final DecimalFormat  signedDegreeFormat  = new DecimalFormat("+00.00\u00B0");
  public final DecimalFormat  decimalFormat = new DecimalFormat("0.00");

  public int viewMode;

  public boolean isCalibrated = false;

  /**
   * These are static, so every instance of the activity shares them.
   */
  public static float declinationX, declinationY, declinationZ;
  /**
   * Sensor vectors have three axes. The nine-element arrays hold 3x3 matrices in the row-major
   * layout that SensorManager uses.
   */
  public final float[] accelerometerValues = new float[3];
  public float[] rotationMatrix = new float[9];
  public final float[] gravityValues       = new float[3];
  public float[] magneticValues     = new float[3];
  public float[] orientationValues  = new float[3];

  public boolean isSensorReady = false;

  public long lastEventTime;

  public final SensorTask sensorHandler = new SensorTask(9, this);

  public static final byte[] nativeData = null;

  public final static SimpleDateFormat  timeFormat       = null;
  public final static SimpleDateFormat  dateFormat       = null;

  public final MainActivityHandler sensorListener = new MainActivityHandler(this);

  public final Date dateBuffer = new Date();
  public final androidx.activity.e_2 updateHandler = new androidx.activity.e_2(17, this);

  public boolean isFirstUpdate = true;

  public Timer timer = new Timer();

  /**
   * These buffers are reused so sensor handling does not allocate new arrays on each event.
   */
  public final float[] matrixBufferA = new float[9];
  public final float[] matrixBufferB = new float[9];
  public final float[] matrixBufferC = new float[9];
  public final float[] vectorBufferA = new float[3];
  public final float[] vectorBufferB = new float[3];

  // the method bodies are provided by native code registered here
  static {
    // Both calls run once, during class initialization, before any native method of an instance
    // can be called.
    ApplicazioniCR.registerNativesForClass(0, MainActivity.class);
    Hidden0.special_clinit_0_00(MainActivity.class);
  }

  public static native void a(MainActivity activity, String value);

  public static native float d(float first, float second);

  public static native float[] e(float[] values);

  public static native float[] g(float[] first, float[] second);

  public final native void b(int value);

  public final native void c(int value);

  public final native void f(SensorEvent event);

  public final native Date h(long time);

  public final native void i(boolean enabled);

  public final native void j();

  public final native void k(float[] values);

  public final native void l();

  public final native void m();

  @OnClick(2131296347)
  public native void on3DViewClicked();

  @Override
  public final native void onAccuracyChanged(Sensor sensor, int accuracy);

  @Override
  public final native void onActivityResult(int requestCode, int resultCode, Intent data);

  @Override
  public final native void onCreate(Bundle savedInstanceState);

  @OnClick(2131296348)
  public native void onDateButtonClicked();

  @Override
  public final native void onDestroy();

  @OnClick(2131296349)
  public native void onDetailsButtonClicked();

  @OnClick(2131296353)
  public native void onInfoButtonClicked();

  @OnClick(2131296354)
  public native void onLocationButtonClicked();

  @OnClick(2131296355)
  public native void onMapButtonClicked();

  @Override
  public final native void onPause();

  @Override
  public final native void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

  @Override
  public final native void onResume();

  @Override
  public final native void onSaveInstanceState(Bundle outState);

  @Override
  public final native void onSensorChanged(SensorEvent event);

  @OnClick(2131296358)
  public native void onSettingsButtonClicked();

  @OnClick(2131296456)
  public native void onTwilightLabelsClicked(View view);

}

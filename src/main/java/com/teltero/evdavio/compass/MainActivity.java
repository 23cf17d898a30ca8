package com.teltero.evdavio.compass;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import app.compass.ui.CameraPermissionListener;
import app.compass.ui.MainActivityDateListener;
import app.compass.ui.SkyPhase;
import app.compass.ui.UnlicensedDialogTask;
import app.location.LocationHelper;
import app.location.setup.SavedLocationsInitTask;

import astro.SunCalc;
import astro.SunEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltero.evdavio.R;
import com.teltero.evdavio.about.AboutActivity;
import com.teltero.evdavio.activity.SettingsActivity;
import com.teltero.evdavio.datesetting.SetDateActivity;
import com.teltero.evdavio.details.DetailsActivity;
import com.teltero.evdavio.locationsetting.LocationActivity;
import com.teltero.evdavio.map.MapActivity;
import com.teltero.evdavio.slider.DateTimeSelectionToolbarView;
import com.karumi.dexter.Dexter;

import data.DatabaseConstants;
import dialogs.LocationDialogs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;

import l4.LocationCallback;
import l4.LocationProvider;
import model.LocationItem;
import model.SolarCalculation;
import state.AppState;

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

  public String	timeZoneName;

  /** The location shown: a saved one (location screen), else the device's position, else the default place. */
  public LocationItem location;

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

  /** Receives LocationHelper's fix: it becomes the shown location (123); none in time gives 124. */
  public final locating.LocationCallback locationCallback = fix -> {
    if (fix == null) {
      this.handler.sendEmptyMessage(124);
      return;
    }
    synchronized (lock) {
      location = LocationHelper.toLocationItem(fix);
      location.name = "Here";
      this.handler.sendEmptyMessage(123);
    }
  };

  public static final byte[] nativeData = null;
  public static final byte[] emptyBytes = null;
  public static final byte[] byteTable = null;

  public final static SimpleDateFormat  timeFormat       = new SimpleDateFormat("dd MMM, H:mm");
  public final static SimpleDateFormat  dateFormat       = new SimpleDateFormat("dd MMM, h:mm a");

  public final MainActivityHandler handler = new MainActivityHandler(this);

  public final Date dateBuffer = new Date();
  /** Posted by CompassUpdateTask: turns the dial to the filtered angles once a location is known. */
  public final Runnable updateHandler = () -> {
    if (location != null) {
      refresh(orientationValues);
    }
  };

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

  /** The first-run task that copies the city database and seeds the saved locations, while it runs. */
  public SavedLocationsInitTask dbInitTask;


  /**
   * Shows this version's release notes (asset releasenotes/releasenotes_VERSION.txt) once, then
   * saves the version. Runs off the UI thread; the dialog is posted to it. Without the asset the
   * version is not saved, so the check runs again on the next start.
   */
  public static void a(MainActivity activity, String version) {
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(
          activity.getAssets().open("releasenotes/releasenotes_{1}.txt".replace("{1}", version))));
      StringBuilder notes = new StringBuilder();
      String line;
      while ((line = reader.readLine()) != null) {
        notes.append(line).append("\n");
      }
      activity.runOnUiThread(() -> new AlertDialog.Builder(activity, R.style.alertdialog)
          .setTitle(R.string.title_release_notes)
          .setMessage(notes)
          .setPositiveButton(android.R.string.ok, null)
          .setCancelable(false)
          .show());
      activity.getSharedPreferences("EvdaVioPrefs", MODE_PRIVATE).edit().putString("saved_version", version).apply();
    } catch (IOException e) {
      Log.e("Version", "Could not load release notes", e);
    }
  }

  /**
   * Complementary filter of one angle in radians: 98% of a and 2% of b, across the seam at ±PI
   * (a = -3.0, b = 3.0 gives -3.006, not -2.88).
   */
  public static float smooth(float a, float b) {
    float result;
    if (a < -Math.PI / 2 && b > 0) {
      result = (float) (0.98f * (a + 2.0 * Math.PI) + (1.0f - 0.98f) * b);
      result -= (result > Math.PI) ? 2.0 * Math.PI : 0;
    } else if (b < -Math.PI / 2 && a > 0) {
      result = (float) (0.98f * a + (1.0f - 0.98f) * (b + 2.0 * Math.PI));
      result -= (result > Math.PI) ? 2.0 * Math.PI : 0;
    } else {
      result = a * 0.98f + b * (1.0f - 0.98f);
    }
    return result;
  }

  /** The rotation matrix of azimuth, pitch and roll (radians), in the order Z * (X * Y). */
  public static float[] computeRotationMatrix(float[] values) {
    float sinX = (float) Math.sin(values[1]);
    float cosX = (float) Math.cos(values[1]);
    float sinY = (float) Math.sin(values[2]);
    float cosY = (float) Math.cos(values[2]);
    float sinZ = (float) Math.sin(values[0]);
    float cosZ = (float) Math.cos(values[0]);
    float[] rotationX = {1, 0, 0, 0, cosX, sinX, 0, -sinX, cosX};
    float[] rotationY = {cosY, 0, sinY, 0, 1, 0, -sinY, 0, cosY};
    float[] rotationZ = {cosZ, sinZ, 0, -sinZ, cosZ, 0, 0, 0, 1};
    return g(rotationZ, g(rotationX, rotationY));
  }

  /** The product of two row-major 3x3 matrices. */
  public static float[] g(float[] first, float[] second) {
    float[] result = new float[9];
    for (int row = 0; row < 3; row++) {
      for (int column = 0; column < 3; column++) {
        result[row * 3 + column] = first[row * 3] * second[column] + first[row * 3 + 1] * second[3 + column]
            + first[row * 3 + 2] * second[6 + column];
      }
    }
    return result;
  }

  /** The licence check refused: reason 291 (retry) offers Retry, any other Buy. */
  public final void b(int value) {
    if (isFinishing()) {
      return;
    }
    runOnUiThread(new UnlicensedDialogTask(this, value == 291));
  }

  /** The licence check failed with an application error: Retry is offered. */
  public final void c(int value) {
    if (isFinishing()) {
      return;
    }
    runOnUiThread(new UnlicensedDialogTask(this, true));
  }

  /**
   * Integrates a gyroscope sample into rotationMatrix and the gyro angles (gravityValues). The
   * first sample starts from the accelerometer/magnetometer angles.
   */
  public final void f(SensorEvent event) {
    if (isFirstUpdate) {
      rotationMatrix = g(rotationMatrix, computeRotationMatrix(magneticValues));
      isFirstUpdate = false;
    }
    float[] rotationVector = new float[4];
    if (lastEventTime != 0) {
      // half the time step in seconds: half of the rotation angle is sin/cos'd into a quaternion
      float halfStep = (event.timestamp - lastEventTime) * 1.0E-9f / 2;
      System.arraycopy(event.values, 0, accelerometerValues, 0, 3);
      float[] axis = new float[3];
      float omega = (float) Math.sqrt(accelerometerValues[0] * accelerometerValues[0]
          + accelerometerValues[1] * accelerometerValues[1] + accelerometerValues[2] * accelerometerValues[2]);
      if (omega > 1.0e-9f) {
        for (int n = 0; n < 3; n++) {
          axis[n] = accelerometerValues[n] / omega;
        }
      }
      float sinHalf = (float) Math.sin(omega * halfStep);
      rotationVector[0] = axis[0] * sinHalf;
      rotationVector[1] = axis[1] * sinHalf;
      rotationVector[2] = axis[2] * sinHalf;
      rotationVector[3] = (float) Math.cos(omega * halfStep);
    }
    lastEventTime = event.timestamp;
    float[] deltaMatrix = new float[9];
    SensorManager.getRotationMatrixFromVector(deltaMatrix, rotationVector);
    rotationMatrix = g(rotationMatrix, deltaMatrix);
    SensorManager.getOrientation(rotationMatrix, gravityValues);
  }

  /**
   * Shows the time in the date label, in the location's zone, or "Today" while the screen follows
   * now; returns the shared dateBuffer.
   */
  public final Date updateTime(long time) {
    dateBuffer.setTime(time);
    SimpleDateFormat format = mView.use24Hour ? timeFormat : dateFormat;
    format.setTimeZone(TimeZone.getTimeZone(location.timeZoneId));
    if (useDefaultUnits) {
      mTextDate.setText(R.string.compass_today);
    } else {
      mTextDate.setText(format.format(dateBuffer));
    }
    return dateBuffer;
  }

  /**
   * Computes the sun for the location and currentTime (moved to now first when fetchNewDate and
   * the screen follows now), hands both to the other screens and shows them.
   */
  public final void refresh(boolean fetchNewDate) {
    if (fetchNewDate && useDefaultUnits) {
      currentTime.setTime(System.currentTimeMillis());
    }
    AppState state = AppState.getInstance();
    state.location = location;
    state.selectedDate = currentTime;
    mTextLocation.setText(location.displayName());
    mView.sunData.calculate(currentTime, location);
    refreshSunViews();
    mView.invalidate();
  }

  /**
   * Loads the location: the saved one chosen in the location screen (EvdaVioPrefs saved_locationId), else
   * the device's last known position (or the default place) while a new fix is asked for.
   */
  public final void j() {
    int savedId = getSharedPreferences("EvdaVioPrefs", MODE_PRIVATE).getInt("saved_locationId", 0);
    location = savedId != 0 ? AppState.getInstance().savedLocationsHelper().load(savedId) : null;
    if (location == null) {
      boolean permitted = LocationDialogs.hasLocationPermission(this);
      location = permitted ? LocationHelper.getLastLocation(this) : null;
      if (location != null) {
        location.name = "Here";
      } else {
        location = new LocationItem();
        location.name = "Sydney";
        location.country = "Australia";
        location.latitude = -33.854600;
        location.longitude = 151.209400;
        location.timeZoneId = "Australia/Sydney";
      }
      if (permitted) {
        new LocationHelper().requestLocation(this, locationCallback);
      } else {
        ActivityCompat.requestPermissions(this,
            new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
      }
    }
    refresh(false);
    refreshLocationViews();
  }

  /** Turns the dial to the heading of the angles (radians), less the magnetic declination. */
  public final void refresh(float[] values) {
    if (mView != null) {
      float latitude = (float) location.latitude;
      float longitude = (float) location.longitude;
      // the declination is worked out again only when both coordinates changed
      if (latitude != declinationZ && longitude != declinationY) {
        declinationX = new GeomagneticField(latitude, longitude, 0, System.currentTimeMillis()).getDeclination();
        declinationY = longitude;
        declinationZ = latitude;
      }
      float currentAngle = -values[0] - (float) Math.toRadians(declinationX);
      // landscape turns the dial a quarter
      currentAngle = viewMode != 0 ? currentAngle + (float) (Math.PI / 2) : currentAngle;
      mView.setCompassRotateAngle((float) Math.toDegrees(currentAngle));
      mView.invalidate();
    }
  }

  /** The date slider takes the location and date: year scale, solstice markers, day strip. */
  public final void refreshLocationViews() {
    dateTimeToolbarView.updateDisplay(currentTime, location);
  }

  /**
   * The readouts: azimuth, elevation, shadow ratio and path length (both 0 at 0.5° and below),
   * latitude and longitude, rise and set, the phases of the sky. While the screen follows now they
   * are refreshed every 2 seconds (message 125).
   */
  public final void refreshSunViews() {
    SolarCalculation today = mView.sunData.today;
    double azimuth = today.sunHorizontal.longitude;
    double elevation = today.sunHorizontal.latitude;
    double elevationTan = 0;
    double elevationSec = 0;
    if (elevation > 0.5) {
      elevationTan = 1.0 / Math.tan(Math.toRadians(elevation));
      elevationSec = 1.0 / Math.cos(Math.toRadians(90 - elevation));
    }
    mSolarAzimuth.setText(degreeFormat.format(azimuth));
    mElevation.setText(elevation >= 0 ? signedDegreeFormat.format(elevation) : degreeFormatPadded.format(elevation));
    mShadowRatio.setText(decimalFormat.format(elevationTan));
    mPathLength.setText(decimalFormat.format(elevationSec));
    mLabelLatitude.setText(SunCalc.formatLatitude(location.latitude));
    mLabelLongitude.setText(SunCalc.formatLongitude(location.longitude));

    double[] times = today.sunTimes.times;
    double now = today.julianInfo.julianDay;
    double riseTime = times[0];
    double setTime = times[2];
    if (riseTime == -1 || riseTime == -999) {
      mViewRiseTime.setText(R.string.neverCross);
      mViewSetTime.setText(R.string.neverCross);
    } else {
      DateFormat format = android.text.format.DateFormat.getTimeFormat(this);
      format.setTimeZone(TimeZone.getTimeZone(location.timeZoneId));
      mViewRiseTime.setText(format.format(new Date(SunCalc.toMillis(riseTime))));
      mViewSetTime.setText(format.format(new Date(SunCalc.toMillis(setTime))));
    }
    // up between rise and set: "rose/sets"; before rise "rises/sets"; after set "rose/set"
    boolean risen = now >= riseTime;
    mViewRiseName.setText(risen ? R.string.label_rose : R.string.label_rises);
    mViewSetName.setText(risen && now >= setTime ? R.string.label_set : R.string.label_sets);

    EnumSet<SkyPhase> phases = EnumSet.noneOf(SkyPhase.class);
    if (elevation >= SunEvent.RiseCivilToDay.altitude) {
      phases.add(SkyPhase.DAY);
    } else if (elevation >= SunEvent.RiseNautToCivil.altitude) {
      phases.add(SkyPhase.CIVIL);
    } else if (elevation >= SunEvent.RiseAstroToNaut.altitude) {
      phases.add(SkyPhase.NAUTICAL);
    } else if (elevation >= SunEvent.RiseNightToAstro.altitude) {
      phases.add(SkyPhase.ASTRONOMICAL);
    } else {
      phases.add(SkyPhase.NIGHT);
    }
    if (elevation >= SunEvent.RiseGoldenStart.altitude && elevation < SunEvent.RiseGoldenEnd.altitude) {
      phases.add(SkyPhase.GOLDEN);
    } else if (elevation >= SunEvent.RiseBlueStart.altitude && elevation < SunEvent.RiseGoldenStart.altitude) {
      phases.add(SkyPhase.BLUE);
    }
    mTwilightsLabel.twilights = phases;
    // one dot in each phase's colour; a tap names them
    SpannableStringBuilder dots = new SpannableStringBuilder();
    for (SkyPhase phase : phases) {
      dots.append(" \u25CF ");
      dots.setSpan(new ForegroundColorSpan(getResources().getColor(phase.colorRes)), dots.length() - 2,
          dots.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    mTwilightsLabel.setText(dots);

    handler.removeMessages(125);
    if (useDefaultUnits && !isUpdating) {
      handler.sendEmptyMessageDelayed(125, 2000);
    }
  }

  @OnClick(2131296347)
  public void on3DViewClicked() {
    Dexter.withContext(this)
        .withPermission(Manifest.permission.CAMERA)
        .withListener(new CameraPermissionListener(this))
        .check();
  }

  @Override
  public final void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 111:
        // the set-date screen: a date (0 = today), and whether to animate from it
        if (resultCode == Activity.RESULT_OK) {
          boolean animation = data.getBooleanExtra("is_animation", false);
          long time = data.getLongExtra("date", 0);
          isUpdating = false;
          if (time == 0) {
            useDefaultUnits = !animation;
            currentTime = new Date();
          } else {
            useDefaultUnits = false;
            currentTime = new Date(time);
          }
          updateTime(currentTime.getTime());
          refresh(false);
          refreshLocationViews();
          if (animation) {
            lastTick = 0;
            isUpdating = true;
            mView.invalidate();
          }
        }
        break;
      case 112:
        // the location screen
        j();
        break;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main);
    ButterKnife.bind(this);

    viewMode = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation() % 2;
    // keeps the screen bright: acquired in onResume, released in onPause
    wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "EvdaVio:compass");
    sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

    MainActivityDateListener dateListener = new MainActivityDateListener(this);
    mView.setOnDrawListener(dateListener);
    dateTimeToolbarView.setCallback(dateListener);

    currentTime = new Date();
    if (savedInstanceState != null) {
      useDefaultUnits = savedInstanceState.getBoolean("is_today");
      if (!useDefaultUnits) {
        currentTime = (Date) savedInstanceState.getSerializable("selected_date");
      }
    }

    // the gyro matrix starts as the identity
    rotationMatrix = new float[] {1, 0, 0, 0, 1, 0, 0, 0, 1};

    // first run: copy the city database and seed the saved locations
    if (getSharedPreferences("EvdaVioPrefs", MODE_PRIVATE).getInt("db_init_version", 0) < DatabaseConstants.DB_VERSION) {
      dbInitTask = new SavedLocationsInitTask();
      dbInitTask.context = this;
      dbInitTask.owner = this;
      dbInitTask.execute();
    }

    // release notes once for each new version
    new Thread(() -> {
      try {
        String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        if (!version.equalsIgnoreCase(getSharedPreferences("EvdaVioPrefs", MODE_PRIVATE).getString("saved_version", ""))) {
          a(this, version);
        }
      } catch (PackageManager.NameNotFoundException e) {
        Log.e("Version", "Could not find the app's package", e);
      }
    }).start();

    j();

    locationProvider = new LocationProvider(this);
    locationProvider.check(this);
  }

  @OnClick(2131296348)
  public void onDateButtonClicked() {
    if (AppState.getInstance().location != null) {
      startActivityForResult(new Intent(this, SetDateActivity.class)
          .putExtra("is_animation", isUpdating), 111);
    } else {
      Toast.makeText(this, R.string.error_no_location, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    timer.cancel();
  }

  @OnClick(2131296349)
  public void onDetailsButtonClicked() {
    if (AppState.getInstance().location != null) {
      startActivity(new Intent(this, DetailsActivity.class));
    } else {
      Toast.makeText(this, R.string.error_no_location, Toast.LENGTH_SHORT).show();
    }
  }

  @OnClick(2131296353)
  public void onInfoButtonClicked() {
    startActivity(new Intent(this, AboutActivity.class));
  }

  @OnClick(2131296354)
  public void onLocationButtonClicked() {
    startActivityForResult(new Intent(this, LocationActivity.class), 112);
  }

  @OnClick(2131296355)
  public void onMapButtonClicked() {
    if (AppState.getInstance().location != null) {
      startActivity(new Intent(this, MapActivity.class));
    } else {
      Toast.makeText(this, R.string.error_no_location, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public final void onPause() {
    handler.removeMessages(123);
    handler.removeMessages(124);
    handler.removeMessages(125);
    isUpdating = false;
    wakeLock.release();
    sensorManager.unregisterListener(this);
    if (gravitySensor != null) {
      timer.cancel();
    }
    super.onPause();
  }

  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // the location permission: granted loads the position, refused is as if no fix came
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      j();
    } else {
      handler.sendEmptyMessage(124);
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    updateTime(currentTime.getTime());
    // only the system setting "24" gives 24-hour times
    mView.set24Hour("24".equalsIgnoreCase(Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24)));
    wakeLock.acquire();
    // the path settings may have changed in the settings screen
    mView.loadSettings();
    mView.invalidate();

    // the first sensor of each kind; the gyroscope, when there is one, is fused in by CompassUpdateTask
    sensorList = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
    if (sensorList.size() > 0) {
      accelerometer = (Sensor) sensorList.get(0);
      sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }
    sensorList = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
    if (sensorList.size() > 0) {
      magnetometer = (Sensor) sensorList.get(0);
      sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
    }
    sensorList = sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE);
    if (sensorList.size() > 0) {
      gravitySensor = (Sensor) sensorList.get(0);
      sensorManager.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_GAME);
      timer = new Timer();
      timer.scheduleAtFixedRate(new CompassUpdateTask(this), 1000, 10);
    }

    // the readouts follow now again
    handler.sendEmptyMessage(125);
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("is_today", useDefaultUnits);
    if (!useDefaultUnits) {
      outState.putSerializable("selected_date", currentTime);
    }
  }

  /**
   * Accelerometer and magnetometer give the heading; without a gyroscope it is filtered and turns
   * the dial here, with one CompassUpdateTask fuses it with the gyro angles. The first sample must
   * have a non-zero value.
   */
  @Override
  public final void onSensorChanged(SensorEvent event) {
    if (!isSensorReady) {
      if (event.values[0] == 0) {
        return;
      }
      isSensorReady = true;
    }
    try {
      switch (event.sensor.getType()) {
        case Sensor.TYPE_GYROSCOPE:
          f(event);
          return;
        case Sensor.TYPE_ACCELEROMETER:
          System.arraycopy(event.values, 0, vectorBufferA, 0, 3);
          break;
        case Sensor.TYPE_MAGNETIC_FIELD:
          System.arraycopy(event.values, 0, vectorBufferB, 0, 3);
          break;
        default:
          break;
      }
      SensorManager.getRotationMatrix(matrixBufferA, matrixBufferC, vectorBufferA, vectorBufferB);
      if (gravitySensor == null) {
        float[] angles = new float[3];
        SensorManager.getOrientation(matrixBufferA, angles);
        magneticValues = new float[] {smooth(magneticValues[0], angles[0]), smooth(magneticValues[1], angles[1]),
            smooth(magneticValues[2], angles[2])};
        refresh(magneticValues);
      } else {
        SensorManager.getOrientation(matrixBufferA, magneticValues);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @OnClick(2131296358)
  public void onSettingsButtonClicked() {
    startActivity(new Intent(this, SettingsActivity.class));
  }

  /** Names the phases of the sky that the label's dots stand for. */
  @OnClick(2131296456)
  public void onTwilightLabelsClicked(View view) {
    StringBuilder names = new StringBuilder();
    for (Object phase : ((TwilightsLabelView) view).twilights) {
      names.append(names.length() > 0 ? ", " : "").append(getString(((SkyPhase) phase).labelRes));
    }
    Toast.makeText(this, names, Toast.LENGTH_SHORT).show();
  }

}

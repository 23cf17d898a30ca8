package com.teltero.evdavio.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import app.evdavio.util.ExportUtils;

import com.teltero.evdavio.R;
import com.teltero.evdavio.compass.CompassView;
import com.teltero.evdavio.data.SettingsStore;
import com.teltero.evdavio.location.LocationCallback;
import com.teltero.evdavio.location.LocationTask;
import com.teltero.evdavio.map.MapActivity;
import com.teltero.evdavio.locationsetting.LocationActivity;
import com.teltero.evdavio.view3d.GyroView3DActivity;
import com.teltero.evdavio.view3d.NoGyroView3DActivity;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import app.evdavio.util.AppUtils;
import app.location.LocationHelper;
import app.ui.misc.DisplayRotation;
import astro.SunCalc;
import model.GeoPosition;
import model.LocationItem;
import model.SolarCalculation;
import model.SolarTimes;
import state.AppState;

/*
 * The main entry point into the app.
 */
public class MainActivity extends Activity
		implements SensorEventListener, OnClickListener,
		LocationCallback, LicenseCheckerCallback {

	// Salt for the license obfuscator; replace with random bytes
	private final static byte[] salt = new byte[] {
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0,
	};

	// Time formatters
	private static final DateFormatSymbols dateSymbols = DateFormatSymbols.getInstance();
	/**
	 * These formatters are static and shared. showDate resets their time zone before every use.
	 */
	private static final DateFormat timeFormat24 = new SimpleDateFormat("dd MMM, H:mm", dateSymbols);
	private static final DateFormat timeFormat12 = new SimpleDateFormat("dd MMM, h:mm a", dateSymbols);

	// Cache of the magnetic declination
	private static float cachedDeclination = 0;
	private static float cachedLongitude = 0;
	private static float cachedLatitude = 0;

	// Handler messages
	private static final int DO_UPDATE = 121;
	private static final int LOCATION_FOUND = 123;
	private static final int LOCATION_FAILED = 124;
	private static final int START_TIMER = 125;

	// The views
	private TextView solarAzimuthLabel;
	private TextView elevationLabel;
	private TextView shadowRatioLabel;
	private TextView pathLengthLabel;
	private TextView latitudeLabel;
	private TextView longitudeLabel;
	private TextView riseNameLabel;
	private TextView riseTimeLabel;
	private TextView setNameLabel;
	private TextView setTimeLabel;
	private TextView locationLabel;
	private TextView dateLabel;
	private CompassView compassView;

	// The location item to display data for
	private LocationItem location;

	// The date to show
	private Date selectedDate;

	// The sun data
	private SolarTimes sunData;

	// Formatted rise/set times
	private String riseTimeText;
	private String setTimeText;
	private SolarTimes.TimeType timeType;

	// Whether to show 12 or 24 hour dates
	private boolean is24Hour = false;

	// Whether our first sensor values have arrived
	private boolean gotFirstSample = false;

	// Whether we are paused or resumed
	private boolean resumed = false;

	// Lock object for locations
	private Object lock = new Object();

	// Whether the sun data is animating
	private boolean animating = false;

	// Default location settings - Sydney
	GeoPosition defaultLocation = new GeoPosition(151.209400, -33.854600);

	// Whether we are seeing data for today or another date
	private boolean isToday = true;

	// Accuracy of the solar parameters
	private DecimalFormat azimuthFormat = new DecimalFormat("000.00°");
	private DecimalFormat elevationFormat = new DecimalFormat("00.00°");
	private DecimalFormat signedElevationFormat = new DecimalFormat("+00.00°");
	private DecimalFormat ratioFormat = new DecimalFormat("0.00");

	// The current device orientation
	private int orientation;

	// SensorManager class
	private SensorManager sensorManager;

	// Sensor classes
	private Sensor accelerometer;
	private Sensor magnetometer;
	private Sensor gyroscope;
	private List<Sensor> sensorList;

	// The power lock
	private PowerManager.WakeLock wakeLock;

	// The asyncTask to acquire the users location
	private LocationTask locationTask;
	private boolean locationPending = false;

	// The licensing module
	LicenseChecker licenseChecker;

	// Whether incoming locations are accepted
	private boolean awaitingLocation = false;

	// The gyro matrix and angles
	private float[] gyroValues = new float[3];
	private float[] gyroMatrix = new float[9];
	private float[] fusedAngles = new float[3];
	private float[] sensorAngles = new float[3];
	private float[] filteredAngles = new float[3];
	private long lastGyroTimestamp;

	// The location listener
	private locating.LocationCallback locationListener = new locating.LocationCallback() {

		@Override
		public void onLocationResult(Location location) {

			// If we are not expecting a location now, ignore this one
			if (!awaitingLocation)
				return;

			// If we couldn't find one, show an error
			if (location == null) {
				// A null fix falls back to the saved default location and shows an error toast.
				// The refresh still happens.
				MainActivity.this.location = getDefaultLocation();
				handler.sendEmptyMessage(LOCATION_FAILED);
			}
			else {

				// Every non-null fix is saved as the default, even in fixed mode, but only
				// tracking mode (0) replaces the shown location.
				SettingsStore.setLatitude(MainActivity.this, location.getLatitude());
				SettingsStore.setLongitude(MainActivity.this, location.getLongitude());

				// Update the position fix if we are tracking
				if (AppUtils.getSavedLocationId(MainActivity.this) == 0) {

					synchronized (lock) {

						// Build the location
						MainActivity.this.location = new LocationItem();
						MainActivity.this.location.setLatitude(location.getLatitude());
						MainActivity.this.location.setLongitude(location.getLongitude());
						MainActivity.this.location.name = "Here";
						// The fix is where the device is, so the device's time zone is used.
						MainActivity.this.location.timeZoneId = TimeZone.getDefault().getID();

						// The refresh is handed to the handler so it runs on the UI thread.
						handler.sendEmptyMessage(LOCATION_FOUND);
					}
				}
			}
		}
	};

	/**
	 * Handles animation updates and location results on the UI thread
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Pending DO_UPDATE messages are dropped first, so only one 500 ms animation chain
			// ever runs. onPause removes it entirely.
			case DO_UPDATE: {

				// Remove any messages in the queue so we don't end up with a backlog
				handler.removeMessages(DO_UPDATE);

				// Show the current date
				showDate(compassView.getDate().getTime());

				// Update the data
				updateLabels();

				// Call compass onDraw
				compassView.invalidate();

				// Update every half second
				handler.sendEmptyMessageDelayed(DO_UPDATE, 500);
				break;
			}

			case LOCATION_FOUND: {

				// Refresh the data
				refreshData(true);
				// Passing true makes sunData use the current date instead of selectedDate.
				break;
			}

			case LOCATION_FAILED: {

				// Show error message
				Toast.makeText(MainActivity.this, R.string.error_cant_get_location, Toast.LENGTH_SHORT).show();

				// Refresh the data
				refreshData(true);
				break;
			}

			case START_TIMER: {
				updateLabels();
				break;
			}
			}
		}
	};

	// Temporary date used to update the date label
	private Date scratchDate = new Date();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Call through to the parent
		super.onCreate(savedInstanceState);

		// Load our main layout
		setContentView(R.layout.main);
		// The layout's date slider belongs to the compass screen; this screen has none.
		findViewById(R.id.date_time_slider).setVisibility(View.GONE);

		// Get the current orientation and power service
		orientation = (((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay().getOrientation()) % 2;
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// Keeps the screen bright. It is acquired in onResume and released in onPause; those two
		// must stay paired.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");

		// Find the buttons
		findViewById(R.id.btn_settings).setOnClickListener(this);
		findViewById(R.id.btn_details).setOnClickListener(this);
		findViewById(R.id.btn_map).setOnClickListener(this);
		findViewById(R.id.btn_info).setOnClickListener(this);
		findViewById(R.id.btn_3dView).setOnClickListener(this);

		// Find the labels
		solarAzimuthLabel = findViewById(R.id.label_solarAzimuth);
		elevationLabel = findViewById(R.id.label_Elevation);
		shadowRatioLabel = findViewById(R.id.label_shadowRatio);
		pathLengthLabel = findViewById(R.id.label_pathLength);
		latitudeLabel = findViewById(R.id.label_latitude);
		longitudeLabel = findViewById(R.id.label_longitude);
		riseNameLabel = findViewById(R.id.label_rise_name);
		riseTimeLabel = findViewById(R.id.label_rise_time);
		setNameLabel = findViewById(R.id.label_set_name);
		setTimeLabel = findViewById(R.id.label_set_time);

		// Get the sensor manager
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// Get the compass view
		compassView = findViewById(R.id.compass);

		// Initialize location label
		locationLabel = findViewById(R.id.btn_location);
		locationLabel.setOnClickListener(this);

		// Listen for date selection clicks
		dateLabel = findViewById(R.id.btn_date);
		dateLabel.setOnClickListener(this);

		// Set the today flag
		isToday = true;

		// If we have no saved instance
		if (savedInstanceState == null) {

			// Current date
			selectedDate = new Date();

			// Create our sun data
			sunData = new SolarTimes();
		}

		// Otherwise, load stuff
		else {
			// Restores saved state and republishes it to AppState for the other activities.
			// selectedDate is saved only when not today, so a today view is reset to now.
			sunData = (SolarTimes) savedInstanceState.getSerializable("sun_data");
			location = (LocationItem) savedInstanceState.getSerializable("location_item");
			selectedDate = (Date) savedInstanceState.getSerializable("selected_date");
			isToday = savedInstanceState.getBoolean("is_today");
			if (isToday)
				selectedDate = new Date();
			AppState.getInstance().location = location;
			AppState.getInstance().selectedDate = selectedDate;
		}

		// fusedAngles start at zero and gyroMatrix starts as the identity, so the first gyro
		// event's product equals the sensor-derived matrix.
		fusedAngles[0] = 0f;
		fusedAngles[1] = 0f;
		fusedAngles[2] = 0f;

		gyroMatrix[0] = 1f;
		gyroMatrix[1] = 0f;
		gyroMatrix[2] = 0f;

		gyroMatrix[3] = 0f;
		gyroMatrix[4] = 1f;
		gyroMatrix[5] = 0f;

		gyroMatrix[6] = 0f;
		gyroMatrix[7] = 0f;
		gyroMatrix[8] = 1f;

		// Update the flags
		locationPending = false;

		// Check for new version
		checkVersion();

		// Load our location
		loadLocation();

		final String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		licenseChecker = new LicenseChecker(this, new ServerManagedPolicy(this,
				new AESObfuscator(salt, getPackageName(), androidId)),
				"YOUR_BASE64_ENCODED_PUBLIC_KEY");
		licenseChecker.checkAccess(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("sun_data", sunData);
		outState.putSerializable("location_item", location);
		outState.putBoolean("is_today", isToday);
		// Today's date is not saved; it is recomputed on restore.
		if (!isToday)
			outState.putSerializable("selected_date", selectedDate);
	}

	private void checkVersion() {

		// The package lookup and the asset read run off the UI thread; the dialog is posted back
		// to it.
		new Thread() {
			@Override
			public void run() {

				// Check the saved version against the real version
				// If they don't match, we have updated
				try {
					String savedVersion = SettingsStore.getSavedVersion(MainActivity.this);
					String currentVersion = getPackageManager().
							getPackageInfo(getPackageName(), 0).versionName;

					// If we have a new version, show release notes
					if (!savedVersion.equalsIgnoreCase(currentVersion)) {
						// Versions are compared case-insensitively.
						showReleaseNotes(currentVersion);
					}

				} catch (PackageManager.NameNotFoundException e) {
					Log.e("Version", "Could not find the app's package", e);
				}
			}
		}.start();
	}

	private void showReleaseNotes(String version) {

		// Load the release notes for this version
		try {
			// Example: version "2.1" opens "releasenotes/releasenotes_2.1.txt".
			InputStream ins = getAssets().open("releasenotes/releasenotes_{1}.txt".replace("{1}", version));
			BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
			final StringBuilder notes = new StringBuilder();
			String line;

			// Read the whole file
			while ((line = reader.readLine()) != null) {
				notes.append(line);
				notes.append("\n");
			}
			reader.close();

			// Show the release notes on the UI thread
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showReleaseNotesDialog(notes);
				}
			});

			// Save the new version
			SettingsStore.setSavedVersion(this, version);

		} catch (IOException e) {
			// If the file is missing, the saved version is left unchanged, so the check runs again
			// on the next launch.
			Log.e("Version", "Could not load release notes", e);
		}
	}

	private void showReleaseNotesDialog(CharSequence notes) {
		new AlertDialog.Builder(this, R.style.alertdialog)
		.setTitle(R.string.title_release_notes)
		.setMessage(notes)
		.setPositiveButton(android.R.string.ok, null)
		.setCancelable(false)
		.show();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Show the saved date
		if (!isToday) {
			showDate(selectedDate.getTime());
		}
		else {
			dateLabel.setText("Today");
			selectedDate = new Date();
		}

		// Update the flag
		resumed = true;

		// Restart the periodic label update that onPause removed
		handler.removeMessages(START_TIMER);
		if (isToday && sunData.today != null)
			handler.sendEmptyMessageDelayed(START_TIMER, 2000);

		// Update the time format preference every time we return to the main activity
		String time_12_24 = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
		// Only the system value "24" selects 24-hour times; null or anything else means 12-hour.
		is24Hour = (time_12_24 == null || !time_12_24.equalsIgnoreCase("24")) ? false : true;

		// Grab a power lock
		try {
			wakeLock.acquire();

			// Get the sensor manager
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

			// Get the accelerometer
			sensorList = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
			// The first sensor of each type is used. A type with no sensor leaves its field as it
			// was and is not registered.
			if (sensorList.size() > 0)
				accelerometer = sensorList.get(0);

			// Get the magnetometer
			sensorList = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
			if (sensorList.size() > 0)
				magnetometer = sensorList.get(0);

			// Get the gyroscope
			sensorList = sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE);
			if (sensorList.size() > 0)
				gyroscope = sensorList.get(0);

			// Start listening to sensors
			if (accelerometer != null)
				sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);

			if (magnetometer != null)
				sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);

			if (gyroscope != null)
				sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// If we have a gyroscope
		if (gyroscope != null) {

			// Start the fusion task
			fusionTimer = new Timer();
			// A cancelled Timer cannot be reused, so each resume creates a new one. First run is
			// after 1000 ms, then every 10 ms at a fixed rate. onPause cancels it under the same
			// gyroscope condition.
			fusionTimer.scheduleAtFixedRate(new OrientationTask(), 1000, 10);
		}

		// Location tracking
		if (!locationPending) {

			// Execute task to update location
			locationTask = new LocationTask(this, this);
			// The task is started only while location is not known to be enabled;
			// onLocationTaskDone sets the flag.
			locationTask.execute();
		}

	}

	@Override
	public void onPause() {

		// Remove any messages from our handler
		handler.removeMessages(DO_UPDATE);
		// All message types are removed so no handler loop outlives the pause.
		handler.removeMessages(LOCATION_FOUND);
		handler.removeMessages(LOCATION_FAILED);
		handler.removeMessages(START_TIMER);

		// Reset the flags
		resumed = false;
		animating = false;
		compassView.setAnimating(false);

		// Release the wake lock
		try {
			wakeLock.release();

			// Unregister sensors
			if (accelerometer != null)
				sensorManager.unregisterListener(this, accelerometer);

			if (magnetometer != null)
				sensorManager.unregisterListener(this, magnetometer);

			if (gyroscope != null)
				sensorManager.unregisterListener(this, gyroscope);

			sensorManager = null;

		} catch (Exception ex) {}

		// Kill current pending async task
		if (locationTask != null && !locationTask.isCancelled()) {
			// The task is cancelled without interrupting work that has already started.
			locationTask.cancel(false);
			locationTask = null;
		}

		// Stop the fusion timer
		if (gyroscope != null)
			fusionTimer.cancel();

		// Call parent
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Destroy any objects
		if (licenseChecker != null) {
			licenseChecker.onDestroy();
		}
	}

	/**
	 * Updates the interface labels
	 */
	private void updateLabels() {

		// Set the labels from the info
		SolarCalculation info = sunData.today;
		double elevationTan, elevationSec;

		if (info.sunHorizontal.latitude > 0.5) {
			elevationTan = 1.0 / Math.tan(Math.toRadians(info.sunHorizontal.latitude));
			elevationSec = 1.0 / Math.cos(Math.toRadians(90 - info.sunHorizontal.latitude));
		}
		else {
			elevationTan = 0;
			elevationSec = 0;
		}

		String tmpAzimuth = azimuthFormat.format(info.sunHorizontal.longitude);
		String tmpElevation = info.sunHorizontal.latitude >= 0
				? signedElevationFormat.format(info.sunHorizontal.latitude)
						: elevationFormat.format(info.sunHorizontal.latitude);
		// Shadow ratio is 1/tan(elevation) and path length is 1/cos(90 - elevation). Both are
		// forced to 0 at or below 0.5 degrees, where they blow up. Example: at 30 degrees the
		// shadow ratio is 1.73 and the path length is 2.00. At 0.5 degrees the shadow ratio would
		// already be 114.59.
		String tmpElevationTan = ratioFormat.format(elevationTan);
		String tmpElevationSec = ratioFormat.format(elevationSec);

		// Set the labels for various stuff
		solarAzimuthLabel.setText(tmpAzimuth);
		elevationLabel.setText(tmpElevation);
		shadowRatioLabel.setText(tmpElevationTan);
		// Elevation uses the "+" pattern when non-negative: 5.3 shows as "+05.30°" and -5.3 as
		// "-05.30°". Azimuth is zero-padded: 7.5 shows as "007.50°".
		pathLengthLabel.setText(tmpElevationSec);

		// Update status labels
		updateDetails();

		// Periodically update
		if (isToday && !animating)
			handler.sendEmptyMessageDelayed(START_TIMER, 2000);
	}

	/**
	 * Updates the rise and set times
	 */
	private void updateRiseSet() {

		boolean btime = false;

		// Get sun info
		SolarCalculation info = sunData.today;

		// Keep track of whether it rises and sets this day
		if (info.sunTimes.times[0] == -1 || info.sunTimes.times[0] == -999)
			btime = true;

		// If it doesn't rise or it doesn't set
		if (btime) {
			// A time of -1 or -999 at index 0 is treated as no crossing that day, so both labels
			// get the neverCross text.
			riseTimeText = getResources().getString(R.string.neverCross);
			setTimeText = getResources().getString(R.string.neverCross);
		}
		else {

			// Get the rise and set times
			Date rise = new Date(SunCalc.toMillis(info.sunTimes.times[0]));
			// Index 0 is read as the rise time and index 2 as the set time. updateDetails reads
			// the same indices.
			Date set = new Date(SunCalc.toMillis(info.sunTimes.times[2]));

			// Format the times
			DateFormat timeFormat = ExportUtils.timeFormat(this, TimeZone.getTimeZone(location.timeZoneId));
			// Times are formatted in the location's time zone, not the device's.
			riseTimeText = timeFormat.format(rise);
			setTimeText = timeFormat.format(set);
		}

	}

	/**
	 * Updates the position and rise/set labels
	 */
	private void updateDetails() {

		updateRiseSet();

		// Set latitude and longitude
		double latitude = sunData.location.getLatitude();
		double longitude = sunData.location.getLongitude();
		latitudeLabel.setText(SunCalc.formatLatitude(latitude));
		longitudeLabel.setText(SunCalc.formatLongitude(longitude));

		// Create times to calculate how long from now until the sunrise or sunset
		SolarCalculation info = sunData.today;
		double now = info.julianInfo.julianDay;
		double riseTime = info.sunTimes.times[0];
		double setTime = info.sunTimes.times[2];

		// Get if the sun has risen
		boolean hasRisen = false;
		// The sun counts as up only inside [rise, set). Before rise the labels read "rises/sets";
		// after set they read "rose/set".
		if (now >= riseTime && now < setTime)
			hasRisen = true;

		// Get the time difference
		String riseDuration = formatDuration(riseTime - now, true);
		// Durations are signed; an event that has already passed gives a negative difference.
		String setDuration = formatDuration(setTime - now, true);

		// Set the label for the Rise/Set time
		String labelRise = "";
		String labelSet = "";

		// The sun has risen, show labels for time until it sets
		if (hasRisen) {
			labelRise = getResources().getString(R.string.label_rose);
			labelSet = getResources().getString(R.string.label_sets);
		}

		// The sun isn't up
		else {

			// Not rised
			if (now < riseTime) {
				labelRise = getResources().getString(R.string.label_rises);
				labelSet = getResources().getString(R.string.label_sets);
			}

			// The sun has set
			else {
				labelRise = getResources().getString(R.string.label_rose);
				labelSet = getResources().getString(R.string.label_set);
			}

		}

		// Set the rise and set labels
		riseNameLabel.setText(labelRise);
		setNameLabel.setText(labelSet);

		// Set the times to display until and since
		if (timeType == SolarTimes.TimeType.eTimeType_FromTo) {
			riseTimeLabel.setText(riseDuration);
			setTimeLabel.setText(setDuration);
		} else {
			riseTimeLabel.setText(riseTimeText);
			setTimeLabel.setText(setTimeText);
		}

	}

	/**
	 * Formats a time span given in days as hours and minutes, e.g. 0.0625 gives "+1h30m" and
	 * -0.0625 gives "-1h30m"; unsigned, both give "1h30m".
	 */
	private static String formatDuration(double days, boolean signed) {
		long minutes = Math.round(Math.abs(days) * 24.0 * 60.0);
		String sign = signed ? (days < 0 ? "-" : "+") : "";
		return sign + (minutes / 60) + "h" + (minutes % 60 < 10 ? "0" : "") + (minutes % 60) + "m";
	}

	/**
	 * Loads the location data and sets the results in the interface
	 */
	private void loadLocation() {

		// If we are fixing
		if (AppUtils.getSavedLocationId(MainActivity.this) > 0) {

			// Accept incoming locations
			awaitingLocation = true;

			// Load the current location
			location = AppState.getInstance().savedLocationsHelper().load(AppUtils.getSavedLocationId(this));

			// A mode above 0 means a fixed, stored location. Mode 0 tracks: it shows the saved
			// default right away, then asks for a fix.
			AppState.getInstance().location = location;
			AppState.getInstance().selectedDate = selectedDate;

			// Show the label for latitude and longitude
			refreshData(false);
		}

		// We are tracking
		else {

			// Turn off waiting flag
			awaitingLocation = false;

			// Load the saved latitude and longitude
			location = getDefaultLocation();

			AppState.getInstance().location = location;
			AppState.getInstance().selectedDate = selectedDate;

			// Show labels
			refreshData(false);

			// Wait for a location fix if not animating
			if (!animating) {
				// No fix is requested while animating a chosen date.
				LocationHelper helper = new LocationHelper();
				helper.requestLocation(this, locationListener);
			}

			// Expect location
			awaitingLocation = true;
		}
	}

	/**
	 * The latitude and longitude saved from the last fix (the default location before any), in
	 * the device's time zone.
	 */
	private LocationItem getDefaultLocation() {
		LocationItem item = new LocationItem();
		item.name = "Here";
		item.latitude = SettingsStore.getLatitude(this, defaultLocation.latitude);
		item.longitude = SettingsStore.getLongitude(this, defaultLocation.longitude);
		item.timeZoneId = TimeZone.getDefault().getID();
		return item;
	}

	/**
	 * Updates the entire interface
	 */
	private void refreshData(boolean fetchNewDate) {

		// Any exception, including one from a null location, is swallowed, and the views keep
		// their previous values.
		try {
			// Update the cached variables
			AppState.getInstance().location = location;
			AppState.getInstance().selectedDate = selectedDate;

			// Update location label
			locationLabel.setText(location.name);

			sunData.calculate(fetchNewDate ? new Date() : selectedDate, location);

			// Update labels
			updateLabels();

			// Update sun data
			if (!animating) {
				// While animating, the compass keeps the data that startAnimation pushed into it.
				compassView.setAnimating(false);
				compassView.sunData = sunData;
				compassView.set24Hour(is24Hour);
			}

		} catch (Exception e) {}

	}

	/**
	 * Shows the date in the label
	 */
	private Date showDate(long date) {
		// Returns the shared scratchDate object. Any caller that keeps it will see it change on
		// the next showDate call, so onActivityResult keeps a copy.
		scratchDate.setTime(date);

		// Get the date formatter
		DateFormat timeFormat = is24Hour ? timeFormat24 : timeFormat12;
		TimeZone tz = TimeZone.getTimeZone(location.timeZoneId);
		// This mutates a static formatter shared by all instances. SimpleDateFormat is not
		// thread-safe, so keep these calls on the UI thread.
		timeFormat.setTimeZone(tz);

		dateLabel.setText(timeFormat.format(scratchDate));
		return scratchDate;
	}

	/**
	 * Starts the date animation
	 */
	private void startAnimation() {

		// Ignore if we are animating
		if (compassView.getAnimating())
			return;

		// Push the data into the compass
		sunData.calculate(selectedDate, location);
		compassView.sunData = sunData;
		compassView.set24Hour(is24Hour);
		compassView.setAnimating(true);

		// Start drawing and animating
		handler.sendEmptyMessage(DO_UPDATE);
	}

	/**
	 * Handles click events
	 */
	@Override
	public void onClick(View v) {

		// Only handle clicks while resumed
		if (resumed) {

			// Check which button got pressed
			switch (v.getId()) {

			// Launch settings
			case R.id.btn_settings:
				startActivity(new Intent(this, SettingsActivity.class));
				break;

				// Launch Date picker
			case R.id.btn_date:

				// If we got a location
				if (AppState.getInstance().location != null)
					startActivityForResult(new Intent(this, SetDateActivity.class), 111);
				else
					Toast.makeText(this, R.string.error_no_location, Toast.LENGTH_SHORT).show();
				break;

				// Launch the details
			case R.id.btn_details:

				// If we got a location
				if (AppState.getInstance().location != null) {
					startActivity(new Intent(this, DetailsActivity.class));
				}
				else
					Toast.makeText(this, R.string.error_no_location, Toast.LENGTH_SHORT).show();
				break;

				// Launch the 3D view
			case R.id.btn_3dView:

				// If we got a location
				if (AppState.getInstance().location != null) {
					SensorManager sensorService =
							(SensorManager) getSystemService(SENSOR_SERVICE);
					Class view3d = null;
					// The 3D view is chosen by whether a rotation vector sensor exists, not by the
					// gyroscope field.
					if (sensorService.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) == null) {
						view3d = NoGyroView3DActivity.class;
					}
					else {
						view3d = GyroView3DActivity.class;
					}

					startActivity(new Intent(this, view3d));
				}
				else
					Toast.makeText(this, R.string.error_no_location, Toast.LENGTH_SHORT).show();
				break;

				// Launch the map view
			case R.id.btn_map:

				// If we got a location
				if (AppState.getInstance().location != null)
					startActivity(new Intent(this, MapActivity.class));
				else
					Toast.makeText(this, R.string.error_no_location, Toast.LENGTH_SHORT).show();
				break;

				// Launch the info panel
			case R.id.btn_info:
				startActivity(new Intent(this, AboutActivity.class));
				break;

				// Launch the location selection
			case R.id.btn_location:

				// If location is enabled
				if (locationPending) {
					// Launch location activity
					startActivityForResult(new Intent(this, LocationActivity.class), 112);
				}

				// Prompt to turn on location
				else {
					// locationPending holds the enabled flag reported by onLocationTaskDone. Only
					// when it is true does the location picker open; otherwise the user is
					// prompted.
					LocationTask.prompt(this);
				}
				break;
			}
		}
	}

	/**
	 * Handles results from other activities
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Switch by request code
		switch (requestCode) {

		// Set Date
		case 111:

			// Only RESULT_OK changes the date. Codes 111 and 112 must match the requests made in
			// onClick.
			if (resultCode == Activity.RESULT_OK) {

				// Get the animation flag
				animating = data.getBooleanExtra("is_animation", false);

				// Get the time
				long time = data.getLongExtra("date", 0);

				// A time of zero means today
				if (time == 0) {
					dateLabel.setText("Today");
					isToday = true;
					selectedDate = new Date();
				}

				// We are animating a selected date
				else {
					isToday = false;
					// showDate returns the shared scratchDate, so a copy is kept.
					selectedDate = (Date) showDate(time).clone();
				}

				// Start animation
				if (animating)
					startAnimation();

				// Animation is off, update the data
				else
					refreshData(false);
			}
			break;

			// Location Selector
		case 112: {
			// Load the location
			loadLocation();
			break;
		}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Updates the sensor data fusion to create a compass heading
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {

		// Check for valid data
		if (!gotFirstSample) {

			// Re-sample if the data is not valid (empty)
			if (event.values[0] == 0)
				return;

			// We can use this sample
			gotFirstSample = true;
		}

		// The first sample is accepted only if values[0] is non-zero. Once gotFirstSample is set,
		// later samples with a zero value pass through.
		try {

			// Switch sensor value
			switch(event.sensor.getType()) {

			// Gyroscope
			case Sensor.TYPE_GYROSCOPE: {
				onGyroChanged(event);
				// Gyro events return early and never recompute the magnetic rotation matrix.
				return;
			}

			// Accelerometer
			case Sensor.TYPE_ACCELEROMETER:
				// gravity and geomagnetic each hold the latest reading. The matrix is recomputed
				// whenever either one changes. When getRotationMatrix fails, for example while
				// gravity is still all zeros, it returns false and leaves rotationMatrix
				// unchanged.
				gravity[0] = event.values[0];
				gravity[1] = event.values[1];
				gravity[2] = event.values[2];
				break;

				// Magnetometer
			case Sensor.TYPE_MAGNETIC_FIELD:
				geomagnetic[0] = event.values[0];
				geomagnetic[1] = event.values[1];
				geomagnetic[2] = event.values[2];
				break;

			default: 
				break;
			}

			// Get the rotation
			SensorManager.getRotationMatrix(
					rotationMatrix, inclinationMatrix, gravity, geomagnetic);

			// Remap to default orientation
			if (DisplayRotation.getDisplayRotation(this) == Surface.ROTATION_90) {
				SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_MINUS_Z, remappedMatrix);
			}
			else {
				SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_Z, remappedMatrix);
			}

			// Use the magnetic field to rotate the compass
			if (gyroscope == null) {

				// Get the rotation angle
				float[] mSensorAngles = new float[3];
				// Without a gyroscope, the compass is driven directly here from smoothed magnetic
				// angles, once per sensor event.
				SensorManager.getOrientation(rotationMatrix, mSensorAngles);

				// Filter our angles
				sensorAngles = blendAngles(sensorAngles, mSensorAngles);

				// Update the compass with the new values of azimuth, pitch, and roll
				updateCompass(sensorAngles);
			}

			// Otherwise get sensor angles
			else {
				// With a gyroscope, this only refreshes the raw angles. OrientationTask blends
				// them in and draws the compass.
				SensorManager.getOrientation(rotationMatrix, sensorAngles);
			}
		}

		// Handle errors
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Updates the compass graphics with the calculated angles
	 */
	private void updateCompass(float[] sensorAngles) {

		// The azimuth is negated so the dial turns against the device. Declination is then
		// subtracted. orientation is the display rotation modulo 2, so 90 and 270 both add a
		// quarter turn. Example, portrait: azimuth 0.5 rad with 12 degrees of declination gives
		// -0.5 - 0.209 = -0.709 rad, which is -40.65 degrees.
		if (compassView != null) {

			// Get the azimuth angle (horizontal rotation)
			float currentAngle = -sensorAngles[0];

			// Subtract out declination bias from true north
			currentAngle -= (float) Math.toRadians(getDeclination());

			// Rotate the +/- 90 degrees if the device is using landscape orientation
			currentAngle = orientation != 0 ? currentAngle + (float) (Math.PI / 2) : currentAngle;

			// Rotate our compass
			float rotate = (float) Math.toDegrees(currentAngle);

			// Set our compass rotation angle
			compassView.setCompassRotateAngle(rotate);

			// Invalidate the compass for redraw
			compassView.invalidate();
		}

	}

	// Create a constant to convert nanoseconds to seconds.
	private static final float NS2S = 1.0f / 1000000000.0f;

	/**
	 * Turns a gyroscope sample into a delta rotation quaternion.
	 * 
	 * @param axis the angular speed around each axis
	 * @param rotationVector receives the quaternion (x, y, z, w)
	 * @param dt half the time step in seconds
	 */
	private void integrateRotation(float[] axis, float[] rotationVector, float dt) {

		// Normalized rotation axis, left at zero for tiny speeds
		float[] normalizedAxis = new float[3];

		// Calculate the angular speed of the sample
		float omegaMagnitude = (float)Math.sqrt(
				axis[0] * axis[0] + 
				axis[1] * axis[1] + 
				axis[2] * axis[2]);

		// Normalize the rotation vector if it's big enough to get the axis
		if (omegaMagnitude > 1.0e-9f) {
			// Only divide when the speed is above 1e-9 rad/s. Below that the axis stays zero, and
			// the quaternion reduces to (0, 0, 0, cos) with no divide by near zero.
			normalizedAxis[0] = axis[0] / omegaMagnitude;
			normalizedAxis[1] = axis[1] / omegaMagnitude;
			normalizedAxis[2] = axis[2] / omegaMagnitude;
		}

		// Integrate around this axis with the angular speed by the timestep
		// in order to get a delta rotation from this sample over the timestep
		// We will convert this axis-angle representation of the delta rotation
		// into a quaternion before turning it into the rotation matrix.
		float thetaOverTwo = omegaMagnitude * dt;
		// dt is already half the step, so this product is half the rotation angle. Example: 2
		// rad/s with events 0.01 s apart gives dt = 0.005 and a half angle of 0.01. The quaternion
		// is then about (0.01 * axis, 0.99995).
		float sinThetaOverTwo = (float) Math.sin(thetaOverTwo);
		float cosThetaOverTwo = (float) Math.cos(thetaOverTwo);

		// Transform the rotation vector to a quaternion
		rotationVector[0] = normalizedAxis[0] * sinThetaOverTwo;
		rotationVector[1] = normalizedAxis[1] * sinThetaOverTwo;
		rotationVector[2] = sinThetaOverTwo * normalizedAxis[2];
		rotationVector[3] = cosThetaOverTwo;
	}

	/**
	 * Integrates a gyroscope sample into the gyro matrix and fused angles.
	 * 
	 * @param event the gyroscope event
	 */
	public synchronized void onGyroChanged(SensorEvent event) {

		// Ignore until we get our first sensor frame
		if (sensorAngles == null)
			return;

		// During the first frame, integrate sensor angles and apply to gyro matrix
		if (firstGyroFrame) {
			// On the first gyro event gyroMatrix is still the identity set in onCreate. So the
			// product is initMatrix, and integration starts from the accelerometer/magnetometer
			// heading instead of from zero.
			float[] initMatrix = anglesToMatrix(sensorAngles);
			float[] test = new float[3];
			SensorManager.getOrientation(initMatrix, test);
			gyroMatrix = multiplyMatrices(gyroMatrix, initMatrix);
			firstGyroFrame = false;
		}

		// Create skratch rotation vector
		float[] rotationVector = new float[4];

		// Calculate time factor and step
		if (lastGyroTimestamp != 0) {

			// Get the time factor
			final float dT = (event.timestamp - lastGyroTimestamp) * NS2S;

			// User code should concatenate the delta rotation we computed with the current
			// rotation in order to get the updated rotation.
			System.arraycopy(event.values, 0, gyroValues, 0, 3);
			// Pass half of dT because integrateRotation expects half the step. Timestamps are in
			// nanoseconds: 10,000,000 ns times NS2S gives 0.01 s. On the very first event
			// lastGyroTimestamp is 0, so rotationVector stays all zeros and only the timestamp is
			// recorded.
			integrateRotation(gyroValues, rotationVector, dT / 2);
		}

		// Update our timestamp
		lastGyroTimestamp = event.timestamp;

		// User code should concatenate the delta rotation we computed with the current
		// rotation in order to get the updated rotation. Get 3x3 rotation matrix from vector
		float[] rotationMatrix = new float[9];
		SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationVector);
		// The delta goes on the right of the product, so each step rotates about the device's
		// current axes.
		gyroMatrix = multiplyMatrices(gyroMatrix, rotationMatrix);

		// Get the fused angles
		SensorManager.getOrientation(gyroMatrix, fusedAngles);
	}

	/**
	 * Builds a rotation matrix from azimuth, pitch and roll.
	 * 
	 * @param angles azimuth, pitch and roll in radians
	 * @return the 3x3 rotation matrix
	 */
	private float[] anglesToMatrix(float[] angles) {

		float[] matrixXRotation = new float[9];
		float[] matrixYRotation = new float[9];
		float[] matrixZRotation = new float[9];

		// Angle order follows SensorManager.getOrientation: [0] azimuth, [1] pitch, [2] roll. The
		// result is Z * (X * Y), which is the order used to rebuild gyroMatrix.
		float sinX = (float)Math.sin(angles[1]);
		float cosX = (float)Math.cos(angles[1]);

		float sinY = (float)Math.sin(angles[2]);
		float cosY = (float)Math.cos(angles[2]);

		float sinZ = (float)Math.sin(angles[0]);
		float cosZ = (float)Math.cos(angles[0]);

		// rotation about x-axis (pitch)
		matrixXRotation[0] = 1;	matrixXRotation[1] = 0;	matrixXRotation[2] = 0;
		matrixXRotation[3] = 0;	matrixXRotation[4] = cosX;	matrixXRotation[5] = sinX;
		matrixXRotation[6] = 0;	matrixXRotation[7] = -sinX;	matrixXRotation[8] = cosX;

		// rotation about y-axis (roll)
		matrixYRotation[0] = cosY;	matrixYRotation[1] = 0;	matrixYRotation[2] = sinY;
		matrixYRotation[3] = 0;	matrixYRotation[4] = 1;	matrixYRotation[5] = 0;
		matrixYRotation[6] = -sinY;	matrixYRotation[7] = 0;	matrixYRotation[8] = cosY;

		// rotation about z-axis (azimuth)
		matrixZRotation[0] = cosZ; 	matrixZRotation[1] = sinZ; matrixZRotation[2] = 0;
		matrixZRotation[3] = -sinZ; matrixZRotation[4] = cosZ; matrixZRotation[5] = 0;
		matrixZRotation[6] = 0;		matrixZRotation[7] = 0;	matrixZRotation[8] = 1;

		// Combine the Rotations: 1) azimuth, 2) pitch, 3) roll
		return multiplyMatrices(matrixZRotation, multiplyMatrices(matrixXRotation, matrixYRotation));
	}

	/**
	 * Multiplies two 3x3 matrices.
	 * 
	 * @param m1 the left matrix
	 * @param m2 the right matrix
	 * @return the product m1 * m2
	 */
	private float[] multiplyMatrices(float[] m1, float[] m2) {

		float[] result = new float[9];

		// Matrices are row-major 3x3 arrays, the same layout SensorManager uses for 9-element
		// matrices.
		result[0] = m1[0] * m2[0] + m1[1] * m2[3] + m1[2] * m2[6];
		result[1] = m1[0] * m2[1] + m1[1] * m2[4] + m1[2] * m2[7];
		result[2] = m1[0] * m2[2] + m1[1] * m2[5] + m1[2] * m2[8];

		result[3] = m1[3] * m2[0] + m1[4] * m2[3] + m1[5] * m2[6];
		result[4] = m1[3] * m2[1] + m1[4] * m2[4] + m1[5] * m2[7];
		result[5] = m1[3] * m2[2] + m1[4] * m2[5] + m1[5] * m2[8];

		result[6] = m1[6] * m2[0] + m1[7] * m2[3] + m1[8] * m2[6];
		result[7] = m1[6] * m2[1] + m1[7] * m2[4] + m1[8] * m2[7];
		result[8] = m1[6] * m2[2] + m1[7] * m2[5] + m1[8] * m2[8];

		return result;
	}

	/** COMPLEMENTARY FILTERING **/

	// Complementary filter factor
	private static final float FILTER_COEFFICIENT = 0.98f;

	// Full turn in radians
	private static final double TWO_PI = 2.0 * Math.PI;

	// Timer and task for generating phone orientation
	private Timer fusionTimer;
	private boolean firstGyroFrame = true;

	/**
	 * Runs on the Timer thread every 10 ms. It keeps 98% of the gyro-integrated angles and pulls
	 * 2% toward the accelerometer/magnetometer angles, which bounds gyro drift. It also rebuilds
	 * gyroMatrix from the filtered angles, so integration error cannot pile up in the matrix.
	 */
	class OrientationTask extends TimerTask {
		/**
		 * fusedAngles is updated with a copy in place, never reassigned, because onGyroChanged's
		 * getOrientation also writes into that same array. Views may only be touched on the UI
		 * thread, so the redraw is posted to compassView.
		 */
		public void run() {

			// onGyroChanged holds the same lock while it integrates into the same arrays
			synchronized (MainActivity.this) {
				// Filter angles
				filteredAngles = blendAngles(fusedAngles, sensorAngles);

				// Update the transformation matrix
				gyroMatrix = anglesToMatrix(filteredAngles);

				// Use the integrated estimates
				System.arraycopy(filteredAngles, 0, fusedAngles, 0, 3);
			}

			// Draw on the UI thread
			compassView.post(refreshCompass);
		}
	}

	// Run a frame of animation on a UI thread
	private Runnable refreshCompass = new Runnable() {
		public void run() {

			// Make sure location is not null
			if (location != null)
				updateCompass(filteredAngles);
		}
	};

	// Rotation matrices and inclination matrices
	private float[] rotationMatrix = new float[9];
	private float[] remappedMatrix = new float[9];
	private float[] inclinationMatrix = new float[9];

	// Arrays used to calculate orientation
	private float[] gravity = new float[3];
	private float[] geomagnetic = new float[3];

	/**
	 * Blends two angles, handling the wrap-around at +/- PI.
	 * 
	 * @param a the current angle
	 * @param b the new angle
	 * @return the filtered angle
	 */
	private float blendAngle(float a, float b) {

		float result;

		// If the difference is greater than PI in magnitude, do angle transitioning
		if(a < -Math.PI / 2 && b > 0) {
			// a is below -PI/2 and b is positive, so they sit on either side of the +/-PI seam.
			// Shift a up by 2*PI, blend, then wrap back. Example: a = -3.0, b = 3.0 gives 0.98 *
			// 3.283 + 0.02 * 3.0 = 3.277, which is over PI, so the result is -3.006. A plain blend
			// would give -2.88 and swing the value the long way round through zero.
			result = (float) (FILTER_COEFFICIENT * (a + TWO_PI) + (1.0f - FILTER_COEFFICIENT) * b);
			result -= (result > Math.PI) ? TWO_PI : 0;
		}
		else if(b < -Math.PI / 2 && a > 0) {
			// This is the mirror case, so b is shifted instead. Example: a = 3.0, b = -3.0 gives
			// 0.98 * 3.0 + 0.02 * 3.283 = 3.006, which stays below PI and is kept.
			result = (float) (FILTER_COEFFICIENT * a + (1.0f - FILTER_COEFFICIENT) * (b + TWO_PI));
			result -= (result > Math.PI) ? TWO_PI : 0;
		}
		else {
			// Same side of the seam, so a plain weighted average: 98% of the current angle a and
			// 2% of the new angle b.
			result = a * FILTER_COEFFICIENT + b * (1.0f - FILTER_COEFFICIENT);
		}

		return result;
	}

	/**
	 * Apply the filter on all of the angles.
	 */
	private float[] blendAngles(float[] currentEuler, float[] newEuler) {
		// Returns a new array, so callers that hold the old array never see it change.
		float[] filteredAngles = {
				blendAngle(currentEuler[0], newEuler[0]),
				blendAngle(currentEuler[1], newEuler[1]),
				blendAngle(currentEuler[2], newEuler[2]),
		};
		return filteredAngles;
	}

	/**
	 * Find the declination bias between true north and magnetic
	 * north using the GeoMagneticField class
	 */
	private float getDeclination() {

		// Convert the latitude and longitude
		float latitude = (float) location.getLatitude();
		// The cache is static, so it survives activity recreation. It starts at 0, 0 with a
		// declination of 0. Declination is calculated at sea level for the current time.
		float longitude = (float) location.getLongitude();

		// We might have changed location, gotta calculate a new declination
		if (latitude != cachedLatitude || longitude != cachedLongitude) {

			// Create a geomagnetic field for the current date
			GeomagneticField mf = new GeomagneticField(latitude, longitude, 0, System.currentTimeMillis());

			// Get the declination from magnetic north to true north
			cachedDeclination = mf.getDeclination();

			// Cache the latitude and longitude
			cachedLatitude = latitude;
			cachedLongitude = longitude;
		}

		// Declination is in degrees, east positive; the caller converts it to radians.
		return cachedDeclination;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onLocationTaskDone(boolean locationEnabled) {

		this.locationTask = null;
		// The task is finished, so its reference is dropped. The flag records whether location was
		// enabled.
		locationPending = locationEnabled;
	}

	// Shows the license dialog
	private void showLicenseDialog(final boolean retry) {
		// Posted to the UI thread so any caller thread can show the dialog.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Show try again alert
				new AlertDialog.Builder(MainActivity.this, R.style.alertdialog)
				.setTitle(R.string.unlicensed_dialog_title)
				.setMessage(retry ? R.string.unlicensed_dialog_retry_body : R.string.unlicensed_dialog_body)
				.setPositiveButton(retry ? R.string.action_retry : R.string.action_buy, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (retry) {
							licenseChecker.checkAccess(MainActivity.this);
						}
						else {
							Intent marketIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://market.android.com/details?id=" + getPackageName()));
							startActivity(marketIntent);
							finish();
						}
					}
				})
				.setNegativeButton(R.string.action_quit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setCancelable(false)
				.show();
			}
		});
	}

	@Override
	public void allow(int reason) {
		Log.d("License", "License Success");
	}

	@Override
	public void dontAllow(int reason) {

		// App is closing
		if (isFinishing())
			return;

		Log.d("License", "License Failure");

		// Reason 291 gets the retry dialog; any other reason offers the buy action.
		showLicenseDialog(reason == 291);
	}

	@Override
	public void applicationError(int reason) {

		// App is closing
		if (isFinishing())
			return;

		// This path always offers retry.
		showLicenseDialog(true);
		Log.e("License", "Application Error: " + reason);

	}

}

/*
 * Shows the about screen: a version label, buttons that open the explanation and legal screens or
 * web pages, and a feedback email. The feedback path builds a plain-text report of device, sensor,
 * camera, GPS, screen and app-state details in buildSupportInfo. sendFeedbackEmail then attaches
 * the report as a text file or, when attaching throws or the API level is below Jelly Bean, puts
 * it in the email body. The package info read in setupViews is kept in a field and reused by the
 * report, which prints "Unknown" when that lookup failed.
 */
package com.teltero.evdavio.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.evdavio.util.ExportUtils;

import com.teltero.evdavio.R;

import app.location.LocationHelper;
import base.BaseActivity;
import model.LocationItem;
import state.AppState;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private static final Uri WEBSITE_URI = Uri.parse("http://www.vendor.example");
	private static final Uri FAQ_URI = Uri.parse("http://www.vendor.example/app/faqs.html");
	/**
	 * Set by setupViews during onCreate and left null if the package lookup throws;
	 * buildSupportInfo checks for null before reading the version name.
	 */
	PackageInfo packageInfo = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.about);
		
		setupViews();
	}
	
	private void setupViews()
	{
		findViewById(R.id.btn_explanation).setOnClickListener(this);
		findViewById(R.id.btn_ozPDAWebsite).setOnClickListener(this);
		findViewById(R.id.btn_faq).setOnClickListener(this);
		findViewById(R.id.btn_emailUs).setOnClickListener(this);
		findViewById(R.id.btn_notices).setOnClickListener(this);

		((ImageView)findViewById(R.id.about_backimage)).setAlpha(80);
		
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			((TextView)findViewById(R.id.label_version)).setText("Version " + packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the version label keeps its layout text, and the report later shows
			// "Unknown".
			e.printStackTrace();
		}
	}
	
	@Override
    public void onClick(View v) {
		// Each listed button id maps to one action; any other id falls through and does nothing.
		switch (v.getId())
		{
			case R.id.btn_explanation:
				startActivity(new Intent(this, ExplanationActivity.class));
				break;
			case R.id.btn_ozPDAWebsite:
				startActivity(new Intent(Intent.ACTION_VIEW, WEBSITE_URI));
				break;
			case R.id.btn_faq:
				startActivity(new Intent(Intent.ACTION_VIEW, FAQ_URI));
				break;
			case R.id.btn_emailUs:
				sendFeedbackEmail();
				break;
			case R.id.btn_notices:
				startActivity(new Intent(this, LegalActivity.class));
				break;
		}
	}
	
	/**
	 * Prepare and launch an email client with debug info included and support email prefilled.
	 */
	private void sendFeedbackEmail() {
		// SENDTO with a mailto URI narrows the handlers to apps that take email addresses, with
		// the recipient already filled in.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", "feedback@vendor.example", null));
		intent.putExtra(Intent.EXTRA_SUBJECT, "Sun Seeker Android Feedback");
		
		// Get the support information
		String supportInfo = buildSupportInfo();
		
		// Post support info as email attachment
		try {
			// Throwing here sends older platforms down the same fallback as a failed attachment,
			// so the report goes into the email either as a file or as body text.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				throw new IllegalStateException("Attach the text to the email body instead. Attachments only seem to work for Android 4.1+");
			}
				
			ExportUtils.attachFile(this, intent, "TechSupportInfo", ".txt", supportInfo);
			Log.d("Email Us", "Successfully added email attachment.");
		} catch (Exception ex) {
			Log.e("Email Us", "Unable to create debug file. Appending text to email body.", ex);
			// Any exception from attachFile also lands here; the whole report then follows a
			// greeting template and a divider in EXTRA_TEXT.
			intent.putExtra(Intent.EXTRA_TEXT, "Dear Tech Support,\n\nMy query is...\n\n!------------------------------\nDEBUG INFORMATION\n!------------------------------\n" + supportInfo);
		}

		try {
			// If no app can handle the intent, a long toast is shown and the screen stays open.
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, R.string.error_no_email_client,
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * @return     a string containing a whole bunch of useful debug information
	 */
	private String buildSupportInfo() {
		SensorManager sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		 
		// Get location, date and time zone
		LocationItem locationItem = AppState.getInstance().location;
		// AppState must hold a location here, since its timeZoneId is read straight away; that
		// zone is used to format the selected date.
		TimeZone localTz = TimeZone.getTimeZone(locationItem.timeZoneId);
 		// A null result is handled further down by printing "Here: null".
 		LocationItem gpsLocation = LocationHelper.getLastLocation(AboutActivity.this);
        Date selectedDate = AppState.getInstance().selectedDate;

        SimpleDateFormat fSelectedDate = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss Z", Locale.US);
        fSelectedDate.setTimeZone(localTz);
        // fDate gets no zone, so "Now" is printed in the device default zone, while the selected
        // date uses the location's zone.
        SimpleDateFormat fDate = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss Z", Locale.US);
        Calendar c = Calendar.getInstance(localTz);
        if (selectedDate != null) {
        	c.setTimeInMillis(selectedDate.getTime());
        }

		// Camera View Angles
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Camera.open() returns null when there is no back-facing camera, and throws when another
		// app holds it or the camera service can't connect. The camera is released right after its
		// parameters are read so this screen never keeps it open.
		Camera camera;
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		// params is null both when no camera was returned and when open threw, and the report then
		// prints "No Camera".
		Camera.Parameters params = (camera == null ? null : camera.getParameters());
		if (camera != null) {
			camera.release();
		}

		StringBuilder sb = new StringBuilder();
		sb.append("Tech Support Information\nApp: Sun Seeker\n");
		sb.append("Version: ").append(packageInfo == null ? "Unknown" : packageInfo.versionName).append("\n");
		sb.append("Device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("\n");
		sb.append("Android API Version: ").append(Build.VERSION.SDK_INT).append("\n");
		sb.append("Has Gyroscope: ").append(sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null).append("\n");
		sb.append("Has Rotation Vector (Fusion Sensor): ").append(sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null).append("\n");
		sb.append("Picture Size (3D View): ").append(getSharedPreferences("EvdaVioPrefs", MODE_PRIVATE).getString("picture_size", "Not initialised")).append("\n");
		if (params == null) {
			sb.append("Camera View Angles: No Camera\n");
		} else {
			sb.append("Camera View Angles: ").
			append(params.getHorizontalViewAngle()).append("x").append(params.getVerticalViewAngle()).append("\n");
		}
		// getProvider returns null when the device has no GPS provider, so this line reports
		// presence; the next line reports whether the provider is switched on.
		sb.append("Has GPS: ").append(locationManager.getProvider(LocationManager.GPS_PROVIDER) != null).append("\n");
		sb.append("GPS Enabled: ").append(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)).append("\n");
		sb.append("Screen Resolution: ").append(displayMetrics.widthPixels).append(" x ").append(displayMetrics.heightPixels).append("\n");
		// density is a scale relative to 160 dpi, so a density of 2.0 prints 320 and 1.5 prints
		// 240.
		sb.append("Screen Density: ").append((int) (160.0f * displayMetrics.density)).append(" ppi\n");
		sb.append("Locale: ").append(Locale.getDefault()).append("\n");
		sb.append("Selected Location: ").append("(").append(locationItem.name).append(") ").
		append(locationItem.getLatitude()).append(", ").append(locationItem.getLongitude()).append("\n");
		if (gpsLocation == null) {
			sb.append("Here: ").append("null\n");
		} else {
			sb.append("Here: ").append(gpsLocation.getLatitude()).append(", ").append(gpsLocation.getLongitude()).append("\n");
		}
		// A null selected date prints "Now"; otherwise the date is formatted in the selected
		// location's zone.
		sb.append("Selected Date: ").append((selectedDate == null ? "Now" : fSelectedDate.format(selectedDate))).append("\n");
		sb.append("Selected Time Zone: ").append(locationItem.timeZoneId).append("\n");
		sb.append("Now: ").append(fDate.format(new Date())).append("\n");
		// The device zone can differ from the selected location's zone printed two lines above.
		sb.append("Time Zone: ").append(TimeZone.getDefault().getID()).append("\n");
				
		return sb.toString();
	}
}

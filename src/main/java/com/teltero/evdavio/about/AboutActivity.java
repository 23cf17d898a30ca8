/*
 * Shows the about screen and handles its five buttons through one click listener. onCreate
 * inflates the layout, registers the activity on each button, fades the background image and reads
 * the package version, keeping the result in packageInfo for later use. onClick branches on the
 * clicked view's id: the email button gathers a device and app-state report and sends it through
 * an email intent, either as a text attachment or, when attaching fails, inside the message body;
 * the remaining buttons open two web pages or two in-app activities.
 */
package com.teltero.evdavio.about;

import android.Manifest;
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

import app.location.LocationHelper;

import com.teltero.evdavio.R;

import model.LocationItem;

import dialogs.LocationDialogs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import base.BaseActivity;

import state.AppState;

import androidx.core.content.ContextCompat;

public class AboutActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Opened in an external viewer by the website button; faqUri below serves the FAQ button the
     * same way.
     */
    public static final Uri websiteUri = Uri.parse("http://www.sunapp.example");
    public static final Uri faqUri = Uri.parse("http://www.sunapp.example/evdavio/faqs.html");
    /**
     * Stays null if the package lookup in onCreate fails; the support report then shows the
     * version as "Unknown" instead of dereferencing it.
     */
    public PackageInfo packageInfo = null;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        // All five buttons share this activity as listener, so each click arrives in onClick and
        // is told apart by view id.
        findViewById(R.id.btn_explanation).setOnClickListener(this);
        findViewById(R.id.btn_ozPDAWebsite).setOnClickListener(this);
        findViewById(R.id.btn_faq).setOnClickListener(this);
        findViewById(R.id.btn_emailUs).setOnClickListener(this);
        findViewById(R.id.btn_notices).setOnClickListener(this);

        //make background image more transparent
        ((ImageView)findViewById(R.id.about_backimage)).setAlpha(80);

        //display the version
        try {
            // Flags 0 request only the basic package data, which is enough for versionName.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            ((TextView)findViewById(R.id.label_version)).setText("Version "+packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException nnfe) {
            // On failure the version label keeps its layout text and packageInfo remains null.
            nnfe.printStackTrace();
        }
    }

    @Override
    public void onClick(View view)
    {
        // Ids not listed below, if any view ever routes here, fall through the switch and do
        // nothing.
        switch(view.getId())
        {
            case R.id.btn_emailUs: {
                //construct an intent for emailing support
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@sunapp.example", null));
                // The address is a mailto URI with ACTION_SENDTO, so only email apps should match
                // the intent.
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sun Seeker Android Feedback");

                // Get information useful for tech support
                SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                LocationManager locManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
                // The selected location comes from the shared AppState singleton; its timeZoneId
                // sets the zone used to print the selected date.
                LocationItem selectedLocation = AppState.getInstance().location;
                // TimeZone.getTimeZone returns GMT for an id it does not recognise, so an unknown
                // id silently prints the date in GMT.
                TimeZone selectedTimeZone = TimeZone.getTimeZone(selectedLocation.timeZoneId);
                // May be null when no last location is known; the report handles that case by
                // printing "null".
                LocationItem here = LocationHelper.getLastLocation(this);
                // A null selected date means the app shows the current time, which the report
                // prints as "Now".
                Date selectedDate = AppState.getInstance().selectedDate;

                // kk prints hours 1 to 24 and Z an offset such as +1000; this formatter uses the
                // selected location's zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss Z", Locale.US);
                sdf.setTimeZone(selectedTimeZone);
                // Same pattern but left in the device's default zone, so "Now" and "Selected Date"
                // can differ by zone.
                SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss Z", Locale.US);

                Calendar selectedCal = Calendar.getInstance(selectedTimeZone);
                if (selectedDate != null)
                    selectedCal.setTimeInMillis(selectedDate.getTime());

                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

                // Read the camera view angles, if a camera is available and permitted
                Camera camera = null;
                // The camera is opened only with CAMERA permission; another app holding it leaves
                // none. It is released right after its parameters are read, so it is never held
                // past this handler.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        camera = Camera.open();
                    } catch (RuntimeException e) {
                        camera = null;
                    }
                }
                Camera.Parameters cameraParams = null;
                if (camera != null) {
                    // The parameters must be read while the camera is open, so they are taken
                    // before release.
                    cameraParams = camera.getParameters();
                    camera.release();
                }

                // Generate info to include
                StringBuilder toastBuilder = new StringBuilder();
                toastBuilder.append("Tech Support Information\n");
                toastBuilder.append("App: Sun Seeker\n");
                // Falls back to "Unknown" when onCreate could not read the package info.
                toastBuilder.append("Version: ").append(packageInfo == null ? "Unknown" : packageInfo.versionName).append("\n");
                toastBuilder.append("Device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("\n");
                toastBuilder.append("Android API Version: ").append(Build.VERSION.SDK_INT).append("\n");
                // getDefaultSensor returns null when the device has no sensor of that type, so the
                // comparison prints true or false.
                toastBuilder.append("Has Gyroscope: ").append(sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null).append("\n");
                toastBuilder.append("Has Rotation Vector (Fusion Sensor): ").append(sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null).append("\n");
                // "Not initialised" is printed when the picture_size preference has never been
                // written.
                String currentPictureSize = getSharedPreferences("EvdaVioPrefs", MODE_PRIVATE).getString("picture_size", "Not initialised");
                toastBuilder.append("Picture Size (3D View): ").append(currentPictureSize).append("\n");
                if (cameraParams == null)
                {
                    toastBuilder.append("Camera View Angles: No Camera\n");
                }
                else
                {
                    float hViewAngle = cameraParams.getHorizontalViewAngle();
                    float vViewAngle = cameraParams.getVerticalViewAngle();
                    toastBuilder.append("Camera View Angles: ").append(hViewAngle).append("x").append(vViewAngle).append("\n");
                }
                boolean hasLocationPermission = LocationDialogs.hasLocationPermission(this);
                toastBuilder.append("Has Location Permission: ").append(hasLocationPermission).append("\n");
                // The GPS provider is queried only when location permission is held; otherwise the
                // line shows "-".
                toastBuilder.append("Has GPS: ").append(hasLocationPermission ? "" + (locManager.getProvider(LocationManager.GPS_PROVIDER) != null) : "-").append("\n");
                toastBuilder.append("GPS Enabled: ").append(locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)).append("\n");
                toastBuilder.append("Screen Resolution: ").append(displayMetrics.widthPixels).append(" x ").append(displayMetrics.heightPixels).append("\n");
                // Logical density times 160 gives dots per inch; for example density 2.0 prints
                // 320.
                toastBuilder.append("Screen Density: ").append((int)(160*displayMetrics.density)).append(" ppi\n");
                toastBuilder.append("Locale: ").append(Locale.getDefault()).append("\n");
                toastBuilder.append("Selected Location: (").append(selectedLocation.name).append(") ").append(selectedLocation.latitude).append(", ").append(selectedLocation.longitude).append("\n");
                if (here == null)
                    toastBuilder.append("Here: null\n");
                else
                    toastBuilder.append("Here: ").append(here.latitude).append(", ").append(here.longitude).append("\n");
                // The selected date is printed in the selected location's zone through sdf, not in
                // the device zone.
                toastBuilder.append("Selected Date: ").append(selectedDate == null ? "Now" : sdf.format(selectedDate)).append("\n");
                toastBuilder.append("Selected Time Zone: ").append(selectedLocation.timeZoneId).append("\n");
                toastBuilder.append("Now: ").append(sdfNow.format(new Date())).append("\n");
                toastBuilder.append("Time Zone: ").append(TimeZone.getDefault().getID()).append("\n");
                String debugString = toastBuilder.toString();


                try {
                    // Attempt to attach an attachment to the email
                    ExportUtils.attachFile(this, emailIntent, "TechSupportInfo", ".txt", debugString);
                    Log.d("Email Us", "Successfully added email attachment.");
                } catch (Exception e) {
                    // If the attachment fails, put the debug text into the email body
                    Log.e("Email Us", "Unable to create debug file. Appending text to email body.", e);
                    // The report is appended under a divider below a short greeting, so the user
                    // can type above it.
                    String emailBody = "Dear Tech Support,\n\nMy query is...\n\n!------------------------------\nDEBUG INFORMATION\n!------------------------------\n"+debugString;
                    emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
                }

                try {
                    // Throws when no app can handle the mailto intent; the catch turns that into a
                    // long toast.
                    startActivity(emailIntent);
                } catch(ActivityNotFoundException ex) {
                    // No email clients installed on the device
                    Toast.makeText(this, R.string.error_no_email_client, Toast.LENGTH_LONG).show();
                }
            } break;

            case R.id.btn_ozPDAWebsite: {
                // The website URI is handed to whatever app handles ACTION_VIEW for it, usually a
                // browser.
                Intent intent = new Intent( Intent.ACTION_VIEW, websiteUri);
                startActivity(intent);
            } break;

            case R.id.btn_faq: {
                Intent intent = new Intent( Intent.ACTION_VIEW, faqUri);
                startActivity(intent);
            } break;

            case R.id.btn_explanation:
                // The explanation and notices buttons open in-app activities that render local
                // HTML assets.
                startActivity(new Intent(this, ExplanationActivity.class));
                break;

            case R.id.btn_notices:
                startActivity(new Intent(this, LegalActivity.class));
                break;
        }
    }
}

/*
 * Computes the sun's azimuth and elevation every quarter hour across the selected local day, lists
 * them, and exports the table as text or as an emailed CSV. onCreate takes the location, date and
 * solar data either from AppState or from the saved bundle, then loadPath fills points and builds
 * the adapter. share runs buildCsv on a worker thread, and buildCsv reads both points and the
 * adapter's time fields, so loadPath must have run first.
 */
package com.teltero.evdavio.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import app.evdavio.util.ExportUtils;

import com.teltero.evdavio.R;

import astro.SunCalc;
import base.BaseActivity;
import model.EclipticCoords;
import model.LocationItem;
import model.SolarCalculation;
import model.SolarTimes;
import share.ShowMessageRunnable;
import solar.SolarPathAdapter;
import solar.SolarPathPoint;
import state.AppState;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Displays the solar path for the current day.
 */
public class SolarPathActivity extends BaseActivity {

	/**
	 * Set in loadPath; buildCsv uses its baseMillis and timeFormat to label each exported row.
	 */
	SolarPathAdapter adapter;

	SolarTimes sunData;
	LocationItem locationItem;
	Date selectedDate;
	/**
	 * Holds 96 points after loadPath; it is only appended to, so loadPath runs once per onCreate.
	 */
	ArrayList<SolarPathPoint> points = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.solar_path);
		
		// Same restore pattern as the date screen: restored values are written back into AppState.
		if (savedInstanceState == null) {
		    locationItem = AppState.getInstance().location;
		    selectedDate = AppState.getInstance().getSelectedDate();
		    sunData = new SolarTimes();
		    // A fresh start recomputes the solar data for the stored date and location, while a
		    // restore takes it from the bundle.
		    sunData.calculate(selectedDate, locationItem);
		} else {
		    sunData = (SolarTimes) savedInstanceState.getSerializable("sun_data");
		    locationItem = (LocationItem) savedInstanceState.getSerializable("location_item");
		    selectedDate = (Date) savedInstanceState.getSerializable("selected_date");

		    AppState.getInstance().location = locationItem;
		    AppState.getInstance().selectedDate = selectedDate;
		}
		loadPath();
	}

    /**
     * Save the state of the Activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("sun_data", sunData);
        outState.putSerializable("location_item", locationItem);
        outState.putSerializable("selected_date", selectedDate);
    }

    private void loadPath() {
		SolarCalculation sunInfo = sunData.today;
		EclipticCoords obs = sunInfo.location;
		
		// Increment by 15 minutes, which is 1/4 hour
		// The zone offset in days, and the Julian day of the location's midnight of the day.
		double offset = sunData.timeZone.getOffset(sunData.date.getTime()) / 86400000.0;
		// Adding offset gives a local Julian day, subtracting 0.5 puts local midnight on a whole
		// number, floor picks that midnight, and the shift is then undone. With offset 0.08333 and
		// julianDay 2460000.3: floor(2459999.88333) = 2459999, plus 0.5 minus offset gives
		// 2459999.41667.
		double midnight = Math.floor(sunInfo.julianInfo.julianDay + offset - 0.5) + 0.5 - offset;
		// The 23.999 bound stops at 23.75, so ct takes 96 values from 00:00 to 23:45; midnight +
		// ct / 24 is the Julian day at local clock time ct.
		for (double ct = 0; ct < 23.999; ct += 0.25) {
			// The local sidereal time at the clock time ct grows about 15 degrees per hour.
			EclipticCoords pos = SunCalc.transformCoords(sunInfo.sunEquatorial, SunCalc.getRamcGreenwich(midnight + ct / 24) + obs.getLongitude(), obs.getLatitude());
			// pos is passed as both arguments, and the fields read below are whatever it holds
			// after this call.
			SunCalc.applyRefraction(pos, pos);
			SolarPathPoint point = new SolarPathPoint();
			// Quarter hours convert exactly, e.g. ct 6.25 gives 375 minutes.
			point.minutes = (int)(ct*60);
			point.azimuth = pos.longitude;
			point.elevation = pos.latitude;
			points.add(point);
		}

        ListView listView = findViewById(R.id.lst_solarPath);
        adapter = new SolarPathAdapter(this, points, locationItem, sunData.date);
        listView.setAdapter(adapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_share_clipboard:
			share(true);
			return true;
		case R.id.action_share_email:
			share(false);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Add menu items to the action bar.
	 * 
	 * @param menu the menu to modify.
	 * @return true to display it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.share, menu);
		return true;
	}

	private void share(final boolean inClipboard) {

		// The dialog is indeterminate and cancelable; cancelling only sets a flag, and only the
		// email path checks it, between its steps.
		final ProgressDialog progressDialog = ProgressDialog.show(this, null, getString(R.string.loading), true, true);
		Thread thread = new Thread() {
			volatile boolean canceled = false;

			@Override
			public void run() {
				try {
					progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							canceled = true;
						}
					});

					String solarPathTableTitle = getString(R.string.title_solarpath);
					// Quoted CSV is built only for email; the clipboard text uses plain
					// separators.
					String solarPathCsv = buildCsv(!inClipboard);

					if (inClipboard)
						runOnUiThread(new ShowMessageRunnable(SolarPathActivity.this, solarPathCsv, solarPathTableTitle, 0));

					else {
						if (canceled)
							return;

						String header = ExportUtils.emailBody(SolarPathActivity.this, locationItem, sunData.date, solarPathTableTitle);
						if (canceled)
							return;

						// Slashes in the title become underscores in the last argument, e.g. "A/B"
						// becomes "A_B".
						ExportUtils.emailCsv(SolarPathActivity.this, solarPathTableTitle, header, solarPathCsv, solarPathTableTitle.replace('/', '_'));
					}
				} finally {
					// Runs on every exit, including the early returns after a cancel and any
					// exception.
					progressDialog.dismiss();
				}
			}
		};
		thread.start();
	}

	private String buildCsv(boolean quoting) {
		StringBuilder content = new StringBuilder();
		content.append(getString(R.string.app_name));
		try {
	        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	        // If the package lookup fails, the app name stands without a version.
	        content.append(" v"+pInfo.versionName);
	    } catch (PackageManager.NameNotFoundException e) {
	    }
	    // In quoting mode each header line ends in two commas, so it spans the same three columns
	    // as the data rows.
	    if (quoting)
	    	content.append(",,");
	    content.append("\n");

	    content.append(getString(R.string.title_solarpath));
	    if (quoting)
	    	content.append(",,");
	    content.append("\n");
	    
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.US);
		dateFormat.setTimeZone(TimeZone.getTimeZone(locationItem.timeZoneId));
	    if (quoting)
	    	content.append('\"');
	    content.append(dateFormat.format(sunData.date));
	    if (quoting)
	    	content.append('\"');
	    if (quoting)
	    	content.append(",,");
	    content.append("\n");
	    
	    content.append(SunCalc.formatLatitude(locationItem.getLatitude()));
	    content.append(" ");
	    content.append(SunCalc.formatLongitude(locationItem.getLongitude()));
	    if (quoting)
	    	content.append(",,");
	    content.append("\n");

	    // Titles
	    content.append(getString(R.string.solarPath_time));
	    // Quoting mode uses a bare comma; otherwise a comma and space keep the text readable.
	    content.append(quoting ? "," : ", ");
	    content.append(getString(R.string.solarPath_azimuth));
	    content.append(quoting ? "," : ", ");
	    content.append(getString(R.string.solarPath_elevation));
	    content.append("\n");

	    // Shows at most two decimals and drops trailing zeros, e.g. 3.14159 gives 3.14 and 12.50
	    // gives 12.5.
	    DecimalFormat df = new DecimalFormat("#.##");
		for (SolarPathPoint pt : points) {
    	    if (quoting)
    	    	content.append('\"');
			// Each row's time is baseMillis plus minutes in milliseconds, e.g. 375 minutes adds
			// 22,500,000 ms. This relies on adapter already being set by loadPath.
			content.append(adapter.timeFormat.format(adapter.baseMillis + (pt.minutes*60000L)));
    	    if (quoting)
    	    	content.append('\"');

    	    content.append(quoting ? "," : ", ");
		    content.append(df.format(pt.azimuth));
		    content.append(quoting ? "," : ", ");
		    content.append(df.format(pt.elevation));
		    content.append("\n");
		}

	    return content.toString();
	}
}

/*
 * Shows sunrise, culmination, sunset, day length, twilight times and peak elevation for the
 * selected day and both solstices at the selected location. Tapping a section opens the annual
 * durations, annual rise/set or solar path screen. onCreate either computes a SolarTimes from
 * AppState, or restores it along with the location and date from saved state and writes those two
 * back into AppState. onSaveInstanceState stores the same three values. The time format built from
 * the location's zone has to exist before setupViews, because populateRow formats every time
 * through it.
 */
package com.teltero.evdavio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.evdavio.util.ExportUtils;

import com.teltero.evdavio.R;
import com.teltero.evdavio.components.DetailsView;
import com.teltero.evdavio.details.riseset.RiseSetActivity;

import astro.SunCalc;
import base.BaseActivity;
import model.EclipticCoords;
import model.LocationItem;
import model.SolarCalculation;
import model.SolarTimes;
import state.AppState;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DetailsActivity extends BaseActivity implements View.OnClickListener {
	SolarTimes sunData;
	LocationItem locationItem;
	Date selectedDate;
	DateFormat dateFormat;
	
	/**
	 * Returns the highest solar elevation of the day, sampled once per hour.
	 */
	public static double maxElevation(SolarCalculation sunInfo) {
		double julianDay = sunInfo.julianInfo.julianDay;
		// Local sidereal time at 12h UTC of the day
		double siderealTime = SunCalc.mod(SunCalc.getRamcGreenwich(Math.floor(julianDay - 0.5) + 1.0)
				+ sunInfo.location.getLongitude(), 360.0);
		
		double utc = 0f; 
		// Starts at the lowest possible elevation, so the first sample always replaces it.
		double maxElevation = -90f;
		double lat = sunInfo.location.getLatitude();
		while(utc < 24.0) {
			// The hour angle moves 15 degrees per hour from the noon reference, so utc 0 gives
			// -180 and utc 23 gives 165. That makes 24 samples, and a peak that falls between
			// whole hours is only approximated.
			double ha = 15.0 * (utc - 12.0);
			double ra = SunCalc.mod(ha + siderealTime, 360.0);
			EclipticCoords position = SunCalc.transformCoords(sunInfo.sunEquatorial, ra, lat);
			// The latitude of the transformed coordinates is the value compared as elevation.
			if (position.latitude > maxElevation) {
				maxElevation = position.latitude;
			}
			utc += 1.0;
		}
		
		return maxElevation;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);
		
		// On a fresh start the values are computed from AppState. On restore the saved values are
		// used and pushed back into AppState so that it matches this screen.
		if (savedInstanceState == null) {
			locationItem = AppState.getInstance().location;
			selectedDate = AppState.getInstance().getSelectedDate();
			sunData = new SolarTimes();
			sunData.calculate(selectedDate, locationItem);
		} else {
			sunData = (SolarTimes)savedInstanceState.getSerializable("sun_data");
			locationItem = (LocationItem)savedInstanceState.getSerializable("location_item");
			selectedDate = (Date)savedInstanceState.getSerializable("selected_date");

			AppState.getInstance().location = locationItem;
			AppState.getInstance().selectedDate = selectedDate;
		}
		TimeZone tz = TimeZone.getTimeZone(locationItem.timeZoneId);
		dateFormat = ExportUtils.timeFormat(this, tz);
		setupViews();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putSerializable("sun_data", sunData);
		outState.putSerializable("location_item", locationItem);
		outState.putSerializable("selected_date", selectedDate);
	}
	
	private void setupViews()
	{
		findViewById(R.id.lyt_annualDurations).setOnClickListener(this);
		findViewById(R.id.lyt_annualTimes).setOnClickListener(this);
		findViewById(R.id.lyt_todayPath).setOnClickListener(this);
		
		// The June and December rows swap colours with the sign of latitude: a positive latitude
		// gives June kremovi and December blue, and zero or negative gives the reverse.
		boolean isInSouth = sunData.location.getLatitude() > 0;
		populateRow((DetailsView)findViewById(R.id.lst_today), R.color.details_white, sunData.today, "Today");
		populateRow((DetailsView)findViewById(R.id.lst_june), isInSouth ? R.color.details_kremovi : R.color.details_blue, sunData.juneSolstice, "Solstice");
		populateRow((DetailsView)findViewById(R.id.lst_december), isInSouth ? R.color.details_blue : R.color.details_kremovi, sunData.decemberSolstice, "Solstice");
	}
	
	private void populateRow(DetailsView view, int colorId, SolarCalculation sunInfo, String label) {
		// A rise time of -1 is treated as the sun staying up and -999.0 as staying down. Both show
		// "Never rises" and differ only in the 24h or 0h duration.
		boolean sunAlwaysUp = sunInfo.sunTimes.times[0] == -1;
		boolean sunAlwaysDown = sunInfo.sunTimes.times[0] == -999.0;
		boolean neverRises = sunAlwaysUp || sunAlwaysDown;

		SimpleDateFormat fDate = new SimpleDateFormat("dd MMM yyyy");
		fDate.setTimeZone(TimeZone.getTimeZone(locationItem.timeZoneId));
		
		// Zero leaves the layout's own background.
		if (colorId != 0) {
			view.findViewById(R.id.comp_layout).setBackgroundResource(colorId);
		}
		
		view.setTitle(label + " - " + fDate.format(sunInfo.date));
		// times[1] is shown as culmination even when the sun never rises or sets.
		view.setCulminates(dateFormat.format(new Date(SunCalc.toMillis(sunInfo.sunTimes.times[1]))));
		if (neverRises) {
			view.setRise("Never rises");
			view.setSets("Never sets");
			view.setDuration((sunAlwaysUp ? "24h" : "0h"));
		} else {
			long timeSunrise = SunCalc.toMillis(sunInfo.sunTimes.times[0]);
			long timeSunset = SunCalc.toMillis(sunInfo.sunTimes.times[2]);
			view.setRise(dateFormat.format(new Date(timeSunrise)));
			view.setSets(dateFormat.format(new Date(timeSunset)));
			// day length in minutes, rounded
			long diff = (((timeSunset - timeSunrise) / 1000L) + 30L) / 60L;
			// For example, rise 06:10 and set 18:45 give 45,300 s; adding 30 gives 45,330, and
			// dividing by 60 gives 755 minutes, shown as "12h35m". A set before the rise gives a
			// negative count that wraps by one day: -60 becomes 1380, shown as "23h00m".
			if (diff < 0) {
				diff += 1440;
			}
			int hh = (int)(diff / 60L);
			int mm = (int)(diff % 60L);

			view.setDuration((hh < 10 ? "0" : "") + String.valueOf(hh) + "h" + (mm < 10 ? "0" : "") + String.valueOf(mm) + "m");
		}

		view.setTwilightTimes(sunInfo.twilightTimes, dateFormat);
		
		TimeZone tz = TimeZone.getTimeZone(locationItem.timeZoneId);
		tz.getOffset(sunInfo.date.getTime());
		
		double maxElevation = maxElevation(sunInfo);
		
		String strMaxElevation;
		// Non-negative values get an explicit plus sign, so 34.5 shows as "+34.50°"; negative ones
		// take DecimalFormat's minus, as in "-12.25°".
		if (maxElevation >= 0) {
			DecimalFormat twoDForm = new DecimalFormat("+##.00\u00B0");
			strMaxElevation = twoDForm.format(maxElevation);
		}
		else {
			DecimalFormat twoDForm = new DecimalFormat("##.00\u00B0");
			strMaxElevation = twoDForm.format(maxElevation);
		}

		view.setElevation(strMaxElevation);
	}
	
	@Override
    public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.lyt_annualDurations:
				startActivity(new Intent(this, DurationsActivity.class));
				break;
			case R.id.lyt_annualTimes:
				startActivity(new Intent(this, RiseSetActivity.class));
				break;
			case R.id.lyt_todayPath:
				startActivity(new Intent(this, SolarPathActivity.class));
				break;
		}
	}
}

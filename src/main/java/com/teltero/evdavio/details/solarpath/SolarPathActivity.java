/*
 * Shows the sun's path across the selected day for one location, as a list, and builds a
 * plain-text or CSV export of it. onCreate takes the location and date from AppState on a fresh
 * start, or from the saved bundle after recreation. It runs SolarTimes.calculate, turns that day's
 * equatorial position into horizontal coordinates at quarter-hour steps, and fills points.
 * buildShareText reads points, the adapter's timeFormat and baseMillis, and location, so it
 * depends on onCreate having run. The share menu starts an ExportThread with a progress dialog.
 */
package com.teltero.evdavio.details.solarpath;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import astro.SunCalc;

import base.BaseActivity;

import com.teltero.evdavio.R;

import model.EclipticCoords;
import model.SolarCalculation;
import model.SolarTimes;

import app.evdavio.ui.ExportThread;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import model.LocationItem;

import solar.SolarPathAdapter;
import solar.SolarPathPoint;

import state.AppState;

public class SolarPathActivity extends BaseActivity {
    /**
     * Holds the day's calculation: onCreate reads its today result, and buildShareText prints its
     * date field.
     */
    public final SolarTimes solarCalculator = new SolarTimes();

    public SolarPathAdapter adapter;
    /**
     * Raw list of SolarPathPoint that onCreate fills. With steps 0, 0.25, … 23.75 it ends up with
     * 96 entries, because 24.0 fails the loop's "< 23.999" test.
     */
    public final ArrayList points = new ArrayList<>();
    public LocationItem location;
    public Date selectedDate;

    /**
     * Writes header rows (name and version, title, date, coordinates, column names), then one row
     * per point. In CSV mode each header line gets ",," so every line has three fields, like the
     * data rows. The date and time are quoted because the date pattern contains a comma, as in
     * "Monday, 01 January …". Plain text separates fields with ", " instead.
     */
    public static String buildShareText(SolarPathActivity activity, boolean csv) {
        ArrayList points = activity.points;
        StringBuilder sb = new StringBuilder();

        sb.append(activity.getString(R.string.app_name));

        try {
            // If the package lookup fails, the exception is ignored and the line holds just the
            // app name.
            sb.append(" v" + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) { }

        if (csv) { sb.append(",,"); }
        sb.append("\n");

        sb.append(activity.getString(R.string.title_solarpath));
        if (csv) { sb.append(",,"); }
        sb.append("\n");

        // Locale.US fixes English day and month names. The location's time zone makes the printed
        // day the local day at that place.
        DateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone(activity.location.timeZoneId));

        if (csv) { sb.append('"'); }
        sb.append(dateFormat.format(activity.solarCalculator.date));
        if (csv) { sb.append('"'); }
        if (csv) { sb.append(",,"); }
        sb.append("\n");

        sb.append(SunCalc.formatLatitude(activity.location.latitude)).append(" ").append(SunCalc.formatLongitude(activity.location.longitude));
        if (csv) { sb.append(",,"); }
        sb.append("\n");

        sb.append(activity.getString(R.string.solarPath_time)).append(csv ? "," : ", ");
        sb.append(activity.getString(R.string.solarPath_azimuth)).append(csv ? "," : ", ");
        sb.append(activity.getString(R.string.solarPath_elevation)).append("\n");

        // Prints at most two decimals and drops trailing zeros, e.g. 12.3 prints as "12.3" and 7.0
        // as "7".
        NumberFormat angleFormat = new DecimalFormat("#.##");

        int count = points.size();
        for (int i = 0; i < count; i++) {
            SolarPathPoint point = (SolarPathPoint) points.get(i);

            if (csv) { sb.append('"'); }
            // A row's time is baseMillis plus its minute offset. For minutes 90 that is baseMillis
            // + 5,400,000 ms. The 1000L keeps the product in long arithmetic.
            sb.append(activity.adapter.timeFormat.format(activity.adapter.baseMillis + point.minutes * 60 * 1000L));
            if (csv) { sb.append('"'); }

            sb.append(csv ? "," : ", ");
            sb.append(angleFormat.format(point.azimuth)).append(csv ? "," : ", ");
            sb.append(angleFormat.format(point.elevation)).append("\n");
        }

        return sb.toString();
    }

    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.solar_path);

        // A null bundle means a fresh start, so the values come from the shared AppState.
        if (icicle == null) {
            location = AppState.getInstance().location;
            selectedDate = AppState.getInstance().getSelectedDate();
        } else {
            location = (LocationItem) icicle.getSerializable("location_item");
            selectedDate = (Date) icicle.getSerializable("selected_date");

            // After recreation the restored values are written back, so AppState matches what this
            // screen shows.
            AppState session = AppState.getInstance();
            session.location = location;
            session.selectedDate = selectedDate;
        }

        solarCalculator.calculate(selectedDate, location);

        SolarCalculation sc = solarCalculator.today;

        EclipticCoords eqPoint = new EclipticCoords();
        eqPoint.longitude = sc.riseSetArc.rightAscension;
        eqPoint.latitude = sc.riseSetArc.declination;

        // The hour angle is wrapped with SunCalc.mod into a 360-degree range before the loop uses
        // it.
        double localSidTime = SunCalc.mod(sc.riseSetArc.hourAngle, 360.0);

        // One sample of the sun's azimuth and elevation every 15 minutes of the day
        for (double time = 0.0; time < 23.999; time += 0.25) {
            // The hour term advances 15 degrees per hour from noon. At time 12.0 the offset is
            // only mod(-localSidTime, 360), and at 13.0 it is 15 degrees further.
            EclipticCoords eqHorPoint = SunCalc.transformCoords(eqPoint,
                    eqPoint.longitude +
                    SunCalc.mod((time - 12.0) * 15.0 + (-localSidTime), 360.0),
                    sc.location.getLatitude());

            // Passing the same object as input and output corrects the elevation in place.
            SunCalc.applyRefraction(eqHorPoint, eqHorPoint);

            SolarPathPoint p = new SolarPathPoint();
            // Converts the hour to a minute offset, e.g. 0.25 gives 15 and 23.75 gives 1425.
            p.minutes = (int) (time * 60.0);
            p.azimuth = eqHorPoint.longitude;
            p.elevation = eqHorPoint.latitude;

            points.add(p);
        }

        ListView lstSolarPath = findViewById(R.id.lst_solarPath);
        // Kept in a field because buildShareText formats times with this adapter's timeFormat and
        // baseMillis.
        adapter = new SolarPathAdapter(this, points);
        lstSolarPath.setAdapter(adapter);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.share, menu);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Both share actions start the same ExportThread. The third argument is true for the
        // clipboard and false for email.
        switch (item.getItemId()) {
            case R.id.action_share_clipboard:
                // The dialog is indeterminate and can be cancelled by the user.
                ProgressDialog dlg = ProgressDialog.show(this, null, getString(R.string.loading), true, true);
                new ExportThread(this, dlg, true, 2).start();
                return true;

            case R.id.action_share_email:
                dlg = ProgressDialog.show(this, null, getString(R.string.loading), true, true);
                new ExportThread(this, dlg, false, 2).start();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Stores the location and date under the keys onCreate reads back. The points are not stored;
     * they are recomputed from these two values.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("location_item", location);
        outState.putSerializable("selected_date", selectedDate);
    }
}

/*
 * Shows the sun times of one location for the selected day and for both solstices, and opens three
 * deeper screens. On a fresh start onCreate takes the location and date from the shared AppState;
 * after recreation it takes them from the saved bundle. It then runs the solar calculation once
 * and fills three DetailsInfoView sections through showSection. onSaveInstanceState writes the two
 * keys that onCreate reads back. onClick starts the child screens without extras, so they rely on
 * AppState holding the same location and date.
 */
package com.teltero.evdavio.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.evdavio.util.ExportUtils;

import model.SolarCalculation;
import model.SolarTimes;

import com.teltero.evdavio.R;
import com.teltero.evdavio.details.durations.DurationsActivity;
import com.teltero.evdavio.details.riseset.RiseSetActivity;
import com.teltero.evdavio.details.solarpath.SolarPathActivity;

import model.LocationItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import base.BaseActivity;

import app.evdavio.util.AppUtils;

import state.AppState;

/**
 * Sun details of a location: today and both solstices,
 * with links to annual durations, annual rise/set times and today's solar path
 */
public class DetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its coordinates and timeZoneId drive the calculation and every displayed time, so it must be
     * set by the end of either restore branch before onCreate reads timeZoneId.
     */
    public LocationItem location;
    public Date selectedDate;
    /**
     * Created once per activity and filled by calculate in onCreate; showSection then reads its
     * today and solstice results.
     */
    public final SolarTimes sunTimes = new SolarTimes();
    /**
     * Time format in the location's zone, shared by all three sections through bindInfo.
     */
    public DateFormat dateFormat;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.details_activity);

        if (savedInstanceState == null)
        {
            this.location = AppState.getInstance().location;
            this.selectedDate = AppState.getInstance().getSelectedDate();
        }
        else
        {
            // These keys must match the ones written in onSaveInstanceState.
            this.location = (LocationItem) savedInstanceState.getSerializable("location_item");
            this.selectedDate = (Date) savedInstanceState.getSerializable("selected_date");

            // Writing the restored values back into AppState keeps the child activities, which
            // read AppState on a fresh start, on the same location and date as this screen.
            AppState.getInstance().location = this.location;
            AppState.getInstance().selectedDate = this.selectedDate;
        }

        // Must run before any section is shown, because showSection reads today, juneSolstice and
        // decemberSolstice from it.
        this.sunTimes.calculate(this.selectedDate, this.location);
        // Set before the showSection calls, because each one passes this.dateFormat on to
        // bindInfo.
        this.dateFormat = ExportUtils.timeFormat(this, TimeZone.getTimeZone(this.location.timeZoneId));

        // All three rows share this activity as their listener, and onClick tells them apart by
        // view id.
        findViewById(R.id.lyt_annualDurations).setOnClickListener(this);
        findViewById(R.id.lyt_annualTimes).setOnClickListener(this);
        findViewById(R.id.lyt_todayPath).setOnClickListener(this);

        // Northern hemisphere: June is the warm solstice
        boolean noon_day = sunTimes.location.latitude > 0;

        DetailsInfoView lst_today = findViewById(R.id.lst_today);
        TextView title_today = findViewById(R.id.title_today);
        showSection(lst_today, title_today, R.color.details_white, sunTimes.today, "Today");

        DetailsInfoView lst_june = findViewById(R.id.lst_june);
        TextView title_june = findViewById(R.id.title_june);
        // With noon_day true, June takes details_kremovi and December takes details_blue. A
        // latitude of exactly 0 fails the test, so the equator gets the southern order.
        showSection(lst_june, title_june, noon_day ? R.color.details_kremovi : R.color.details_blue,
                sunTimes.juneSolstice, "Solstice");

        DetailsInfoView lst_december = findViewById(R.id.lst_december);
        TextView title_december = findViewById(R.id.title_december);
        showSection(lst_december, title_december, noon_day ? R.color.details_blue : R.color.details_kremovi,
                sunTimes.decemberSolstice, "Solstice");
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // These are the same two keys that onCreate reads when the bundle is not null.
        savedInstanceState.putSerializable("location_item", this.location);
        savedInstanceState.putSerializable("selected_date", this.selectedDate);
    }

    /**
     * Titles a section with its label, " - " and the section's date, then hands the section its
     * sun times. The date is formatted in the location's zone, so the title shows the local
     * calendar day rather than the device's.
     */
    public final void showSection(DetailsInfoView lstSection, TextView title, int color, SolarCalculation info, String label)
    {
        SimpleDateFormat inFormat;
        // A new formatter is made on each call and uses the device's default locale for the month
        // name.
        inFormat = new SimpleDateFormat("dd MMM yyyy");
        inFormat.setTimeZone(TimeZone.getTimeZone(this.location.timeZoneId));

        title.setText(label + " - " + inFormat.format(info.date));
        // color is still a resource id here; bindInfo turns it into the section's background.
        lstSection.bindInfo(color, AppUtils.buildSunTimes(info), this.dateFormat);
    }

    @Override
    public void onClick(View v) {
        // No extras are attached; each target screen takes its location and date from AppState.
        Intent intent;
        switch (v.getId()) {
            case R.id.lyt_annualDurations:
                intent = new Intent(this, DurationsActivity.class);
                startActivity(intent);
                break;
            case R.id.lyt_annualTimes:
                intent = new Intent(this, RiseSetActivity.class);
                startActivity(intent);
                break;
            case R.id.lyt_todayPath:
                intent = new Intent(this, SolarPathActivity.class);
                startActivity(intent);
                break;
        }
    }
}

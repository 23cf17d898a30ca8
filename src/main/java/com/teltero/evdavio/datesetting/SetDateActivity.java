/*
 * Screen for choosing the date the app works with at the current location. onCreate takes the
 * location and date from AppState on a fresh start, or from the saved bundle on restore. It builds
 * a Calendar in the location's time zone, computes SolarTimes once and starts the DatePicker from
 * that Calendar. Shortcut rows (today, summer and winter solstice, equinox, animation) set the
 * calendar and close at once, while picker changes only update the calendar and the marked row
 * until the Set menu item is chosen. The result carries the chosen time in "date", or 0 for today,
 * plus "is_animation" when animation is set.
 */
package com.teltero.evdavio.datesetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;

import model.SolarTimes;

import com.teltero.evdavio.R;

import model.LocationItem;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import base.BaseActivity;

import astro.SunCalc;

import state.AppState;

public class SetDateActivity extends BaseActivity implements View.OnClickListener, DatePicker.OnDateChangedListener {
    public LocationItem location;
    public Date selectedDate;

    public SolarTimes solarTimes;
    public Calendar calendar;
    /**
     * When true, the result carries is_animation and onCreate starts from the current time.
     */
    public boolean animation = false;
    /**
     * When true, the result's date is 0 rather than the calendar's millis; it is set by the Today
     * row or when the picked day matches today.
     */
    public boolean today = false;

    public ImageView todayImage;
    public ImageView summerSolsticeImage;
    public ImageView winterSolsticeImage;
    public ImageView equinoxImage;
    public ImageView animationImage;

    /**
     * Set by a shortcut row; the next onDateChanged call then does nothing but clear it.
     */
    public boolean suppressDateChange = false;

    // UI logic

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_date);

        if (savedInstanceState == null) {
            this.location = AppState.getInstance().location;
            this.selectedDate = AppState.getInstance().getSelectedDate();
            this.animation = this.getIntent().getBooleanExtra("is_animation", false);
        } else {
            this.location = (LocationItem) savedInstanceState.getSerializable("location_item");
            this.selectedDate = (Date) savedInstanceState.getSerializable("selected_date");
            this.animation = savedInstanceState.getBoolean("is_animation");

            // On restore, the bundle's values are written back into AppState so the shared state
            // matches this screen.
            AppState appState = AppState.getInstance();
            appState.location = this.location;
            appState.selectedDate = this.selectedDate;
        }

        todayImage = findViewById(R.id.img_today);
        summerSolsticeImage = findViewById(R.id.img_summerSolstice);
        winterSolsticeImage = findViewById(R.id.img_winterSolstice);
        equinoxImage = findViewById(R.id.img_equinox);
        animationImage = findViewById(R.id.img_animation);

        findViewById(R.id.lyt_today).setOnClickListener(this);
        findViewById(R.id.lyt_summerSolstice).setOnClickListener(this);
        findViewById(R.id.lyt_winterSolstice).setOnClickListener(this);
        findViewById(R.id.lyt_equinox).setOnClickListener(this);
        findViewById(R.id.lyt_animation).setOnClickListener(this);

        // An animation start or a missing date begins from the current moment.
        if (this.selectedDate == null || this.animation) {
            this.selectedDate = new Date();
        }

        // The Calendar uses the location's zone, so the year, month and day below are the local
        // date there. TimeZone.getTimeZone falls back to GMT for an unknown ID.
        this.calendar = Calendar.getInstance(TimeZone.getTimeZone(location.timeZoneId));
        this.calendar.setTime(selectedDate);

        this.solarTimes = new SolarTimes();
        // The solstice dates used by the shortcut rows and by updateSelection all come from this
        // single calculation.
        this.solarTimes.calculate(this.selectedDate, this.location);

        DatePicker datePicker = findViewById(R.id.datepicker);
        datePicker.init(
                this.calendar.get(Calendar.YEAR),
                this.calendar.get(Calendar.MONTH),
                this.calendar.get(Calendar.DAY_OF_MONTH),
                this);

        // Passing calendar to itself leaves its fields as they are; the call is for
        // updateSelection, which marks the matching row at start.
        setCalendarDate(this.calendar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.set, menu);
        return true;
    }

    // UI events
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Set returns the calendar as it stands, including any change made in the picker.
        if (menuItem.getItemId() == R.id.action_set) {
            finishWithResult();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("location_item", this.location);
        // The picked day, not the one the screen opened on, so Set still returns it.
        outState.putSerializable("selected_date", this.calendar.getTime());
        outState.putBoolean("is_animation", this.animation);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lyt_today:
            case R.id.lyt_summerSolstice:
            case R.id.lyt_winterSolstice:
            case R.id.lyt_equinox:
            case R.id.lyt_animation:
                suppressDateChange = true;
                showSelection(view.getId());
                switch (view.getId()) {
                    case R.id.lyt_today:
                        today = true;
                        animation = false;
                        calendar.setTime(solarTimes.today.date);
                        break;
                    case R.id.lyt_summerSolstice:
                        today = false;
                        animation = false;
                        // Latitude 0 or above counts as northern, so summer is the June solstice
                        // there; at latitude -33 the summer row picks the December date instead.
                        calendar.setTime(this.location.latitude >= 0 ? solarTimes.juneSolstice.date : solarTimes.decemberSolstice.date);
                        break;
                    case R.id.lyt_winterSolstice:
                        today = false;
                        animation = false;
                        calendar.setTime(this.location.latitude >= 0 ? solarTimes.decemberSolstice.date : solarTimes.juneSolstice.date);
                        break;
                    case R.id.lyt_equinox:
                        today = false;
                        animation = false;
                        calendar.setTime(SunCalc.getDateForSunLongitude(0d));
                        break;
                    case R.id.lyt_animation:
                        // Animation leaves the calendar and the today flag as they were.
                        animation = true;
                        break;
                }
                // Runs updateSelection on the new date, then returns the result at once.
                setCalendarDate(calendar);
                finishWithResult();
                break;
        }
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        if (suppressDateChange) {
            suppressDateChange = false;
            return;
        }

        // A manual pick clears both flags so that updateSelection decides by comparing dates.
        animation = false;
        today = false;

        // Only the date fields change; the hour and minute already in calendar are kept.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateSelection();
    }

    // helpers

    public final void setCalendarDate(Calendar date) {
        // Copies year, month and day only, keeping the calendar's time of day.
        calendar.set(Calendar.YEAR, date.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, date.get(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH));
        updateSelection();
    }

    public final void updateSelection() {
        // Checks run in a fixed order and the first match wins: animation, the today flag, today's
        // local date, summer solstice, winter solstice, equinox, and otherwise no row.
        if (this.animation) {
            showSelection(R.id.lyt_animation);
            return;
        }

        if (this.today) {
            showSelection(R.id.lyt_today);
            return;
        }

        Calendar today = Calendar.getInstance(TimeZone.getTimeZone(this.location.timeZoneId));
        // Dates match on year and day of year in the location's zone. Picking today's date in the
        // picker sets today, so the result date becomes 0.
        if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            this.today = true;
            showSelection(R.id.lyt_today);
            return;
        }

        // The same Calendar, still in the location's zone, is reused to hold each candidate date
        // in turn.
        today.setTime(this.location.latitude >= 0.0d ? solarTimes.juneSolstice.date : solarTimes.decemberSolstice.date);
        if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            showSelection(R.id.lyt_summerSolstice);
            return;
        }

        today.setTime(this.location.latitude >= 0.0d ? solarTimes.decemberSolstice.date : solarTimes.juneSolstice.date);
        if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            showSelection(R.id.lyt_winterSolstice);
            return;
        }

        today.setTime(SunCalc.getDateForSunLongitude(0d));
        if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            showSelection(R.id.lyt_equinox);
            return;
        }

        // 0 matches none of the row ids, so every mark is hidden.
        showSelection(0);
    }

    public final void finishWithResult() {
        Intent i = new Intent();
        if (this.animation) {
            i.putExtra("is_animation", true);
        }

        if (this.today) {
            i.putExtra("date", 0L);
        } else {
            i.putExtra("date", calendar.getTimeInMillis());
        }
        setResult(RESULT_OK, i);
        finish();
    }

    public final void showSelection(int viewId) {
        // Shows the mark only for the row whose id matches and hides the other four.
        todayImage.setVisibility(viewId == R.id.lyt_today ? View.VISIBLE : View.INVISIBLE);
        summerSolsticeImage.setVisibility(viewId == R.id.lyt_summerSolstice ? View.VISIBLE : View.INVISIBLE);
        winterSolsticeImage.setVisibility(viewId == R.id.lyt_winterSolstice ? View.VISIBLE : View.INVISIBLE);
        equinoxImage.setVisibility(viewId == R.id.lyt_equinox ? View.VISIBLE : View.INVISIBLE);
        animationImage.setVisibility(viewId == R.id.lyt_animation ? View.VISIBLE : View.INVISIBLE);
    }
}

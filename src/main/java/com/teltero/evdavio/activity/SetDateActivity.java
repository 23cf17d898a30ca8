package com.teltero.evdavio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.teltero.evdavio.R;

import astro.SunCalc;
import base.BaseActivity;
import model.LocationItem;
import model.SolarTimes;
import state.AppState;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The activity used to navigate to and select a date.
 */
public class SetDateActivity extends BaseActivity
        implements View.OnClickListener, DatePicker.OnDateChangedListener {

    protected int layoutId = R.layout.set_date;

    private DatePicker datePicker;
    private ImageView todayIcon;
    private ImageView summerIcon;
    private ImageView winterIcon;
    private ImageView equinoxIcon;
    private ImageView animationIcon;

    private SolarTimes sunData;
    private LocationItem locationItem;

    private Date selectedDate;
    private Calendar calendar;

    private boolean animate = false;
    private boolean today = false;
    private boolean ignoreChange = false;

    /**
     * Fresh starts read location and date from AppState; restored starts write the saved values
     * back into AppState so it matches what this screen shows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_date);
        if (savedInstanceState == null) {
            locationItem = AppState.getInstance().location;
            selectedDate = AppState.getInstance().selectedDate;
            animate = getIntent().getBooleanExtra("is_animation", false);

        } else {
            locationItem = (LocationItem) savedInstanceState.getSerializable("location_item");
            selectedDate = (Date) savedInstanceState.getSerializable("selected_date");

            animate = savedInstanceState.getBoolean("is_animation");
            AppState.getInstance().location = locationItem;
            AppState.getInstance().selectedDate = selectedDate;
        }
        initViews();
    }

    /**
     * Save the state of the Activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("location_item", locationItem);
        // The picked day, not the one the screen opened on, so Set still returns it.
        outState.putSerializable("selected_date", calendar.getTime());
        outState.putBoolean("is_animation", animate);
    }

    /**
     * Initialize the widgets.
     */
    private void initViews() {
        todayIcon = findViewById(R.id.img_today);
        summerIcon = findViewById(R.id.img_summerSolstice);
        winterIcon = findViewById(R.id.img_winterSolstice);
        equinoxIcon = findViewById(R.id.img_equinox);
        animationIcon = findViewById(R.id.img_animation);
        findViewById(R.id.lyt_today).setOnClickListener(this);
        findViewById(R.id.lyt_summerSolstice).setOnClickListener(this);
        findViewById(R.id.lyt_winterSolstice).setOnClickListener(this);
        findViewById(R.id.lyt_equinox).setOnClickListener(this);
        findViewById(R.id.lyt_animation).setOnClickListener(this);

        // No stored date, or animation mode, starts the picker at the current moment.
        if (selectedDate == null || animate)
            selectedDate = new Date();
        // The calendar uses the location's time zone, so YEAR, MONTH and DAY_OF_MONTH are the
        // location's local date, not the device's.
        calendar = Calendar.getInstance(TimeZone.getTimeZone(locationItem.timeZoneId));
        calendar.setTime(selectedDate);

        sunData = new SolarTimes();
        sunData.calculate(selectedDate, locationItem);

        datePicker = findViewById(R.id.datepicker);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
        // setCalendar only refreshes the highlight and does not move the picker.
        setCalendar(calendar);
    }

    /**
     * Handle date picker updates.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // ignoreChange is one-shot: the first callback after it is set is discarded and the flag
        // cleared.
        if (ignoreChange)
            ignoreChange = false; // skip one change triggered by setting the date in code
        else {
            // A date picked by hand leaves animation and today modes; updateSelection may set
            // today again if the picked day is the current day.
            animate = false;
            today = false;
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateSelection();
        }
    }

    /**
     * Specify the action to take when a menubar item is selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_set:
                returnResult();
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
        getMenuInflater().inflate(R.menu.set, menu);
        return true;
    }

    /**
     * Handle buttons that respond to a single click.
     */
    @Override
    public void onClick(View v) {
        // The icon is highlighted before applyChoice, which sets the calendar and may re-highlight
        // through updateSelection; the activity then finishes with the result.
        switch (v.getId()) {
            case R.id.lyt_animation:
            case R.id.lyt_equinox:
            case R.id.lyt_summerSolstice:
            case R.id.lyt_today:
            case R.id.lyt_winterSolstice:
                // ignore spurious updates
                ignoreChange = true;
                highlightChoice(v.getId());
                applyChoice(v.getId());
                returnResult();
                break;
        }
    }

    /**
     * Return the selected date to the calling activity.
     */
    private void returnResult() {
        // A "date" of 0 tells the caller to use the current day; otherwise it is the calendar's
        // epoch milliseconds. Animation only adds a flag, and "date" is still sent.
        Intent returnIntent = new Intent();
        if (animate)
            returnIntent.putExtra("is_animation", true);
        if (today)
            returnIntent.putExtra("date", 0L);
        else
            returnIntent.putExtra("date", calendar.getTimeInMillis());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Actions common to several operations.
     *
     * @param id the id of the widget that was clicked
     */
    private void applyChoice(int id) {
        // Every button except animation clears the other mode flags; animation keeps today as it
        // was and leaves the calendar unchanged.
        switch (id) {
            case R.id.lyt_animation:
                animate = true;
                break;
            case R.id.lyt_equinox:
                today = false;
                animate = false;
                calendar.setTime(getEquinox());
                break;
            case R.id.lyt_summerSolstice:
                today = false;
                animate = false;
                calendar.setTime(getSummerSolstice());
                break;
            case R.id.lyt_today:
                today = true;
                animate = false;
                calendar.setTime(sunData.date);
                break;
            case R.id.lyt_winterSolstice:
                today = false;
                animate = false;
                calendar.setTime(getWinterSolstice());
                break;
        }
        // Passing the stored calendar copies it onto itself, so this call only refreshes the
        // highlight.
        setCalendar(calendar);
    }

    /**
     * Return the date of the Summer Solstice for the location's hemisphere.
     */
    private Date getSummerSolstice() {
        // South of the equator the two solstices swap, so "summer" is the local summer; latitude 0
        // counts as north.
        return locationItem.getLatitude() >= 0 // north or south
                ? sunData.juneSolstice.date : sunData.decemberSolstice.date;
    }

    /**
     * Return the date of the Winter Solstice for the location's hemisphere.
     */
    private Date getWinterSolstice() {
        return locationItem.getLatitude() >= 0 // north or south
                ? sunData.decemberSolstice.date : sunData.juneSolstice.date;
    }

    /**
     * Return the date of the equinox.
     */
    private Date getEquinox() {
        return SunCalc.getDateForSunLongitude(0.0);
    }

    // match button icon and date to whatever has been set
    // since the date was not set using the button maybe none will match
    private void updateSelection() {
        // Mode flags win over date matching, and today is checked before the seasonal dates, so a
        // day matching several buttons highlights only the first.
        if (animate) {
            highlightChoice(R.id.lyt_animation);
            return;
        }

        if (today) {
            highlightChoice(R.id.lyt_today);
            return;
        }

        // This holds the current time in the location's zone; days are compared by YEAR and
        // DAY_OF_YEAR in that same zone.
        Calendar gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone(locationItem.timeZoneId));
        if (calendar.get(Calendar.YEAR) == gmtCalendar.get(Calendar.YEAR) &&
                calendar.get(Calendar.DAY_OF_YEAR) == gmtCalendar.get(Calendar.DAY_OF_YEAR)) {
            today = true;
            highlightChoice(R.id.lyt_today);
            return;
        }

        gmtCalendar.setTime(getSummerSolstice());
        if (calendar.get(Calendar.YEAR) == gmtCalendar.get(Calendar.YEAR) &&
                calendar.get(Calendar.DAY_OF_YEAR) == gmtCalendar.get(Calendar.DAY_OF_YEAR)) {
            highlightChoice(R.id.lyt_summerSolstice);
            return;
        }

        gmtCalendar.setTime(getWinterSolstice());
        if (calendar.get(Calendar.YEAR) == gmtCalendar.get(Calendar.YEAR) &&
                calendar.get(Calendar.DAY_OF_YEAR) == gmtCalendar.get(Calendar.DAY_OF_YEAR)) {
            highlightChoice(R.id.lyt_winterSolstice);
            return;
        }

        gmtCalendar.setTime(getEquinox());
        if (calendar.get(Calendar.YEAR) == gmtCalendar.get(Calendar.YEAR) &&
                calendar.get(Calendar.DAY_OF_YEAR) == gmtCalendar.get(Calendar.DAY_OF_YEAR)) {
            highlightChoice(R.id.lyt_equinox);
            return;
        }
        // 0 matches no button id, so every icon is hidden.
        highlightChoice(0);
    }

    /**
     * Highlight the button corresponding to the current selection mode.
     */
    public void highlightChoice(int id) {
        // At most one icon is visible; INVISIBLE keeps the layout space so the rows do not shift.
        todayIcon.setVisibility(id == R.id.lyt_today ? View.VISIBLE : View.INVISIBLE);
        summerIcon.setVisibility(id == R.id.lyt_summerSolstice ? View.VISIBLE : View.INVISIBLE);
        winterIcon.setVisibility(id == R.id.lyt_winterSolstice ? View.VISIBLE : View.INVISIBLE);
        equinoxIcon.setVisibility(id == R.id.lyt_equinox ? View.VISIBLE : View.INVISIBLE);
        animationIcon.setVisibility(id == R.id.lyt_animation ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Copy year, month and day of the given calendar into the stored calendar.
     *
     * @param newCalendar a calendar holding the date to store.
     */
    public void setCalendar(Calendar newCalendar) {
        // Only the date fields are copied; the stored calendar keeps its own time of day. Fields
        // are read in newCalendar's time zone.
        calendar.set(Calendar.YEAR, newCalendar.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, newCalendar.get(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, newCalendar.get(Calendar.DAY_OF_MONTH));
        updateSelection();
    }
}

/*
 * Lists one year of rows for the current location, with column headers for month duration and
 * elevation, twelve month shortcuts and a month label that follows scrolling. The year comes from
 * the selected date in the location's zone, and MonthListAdapter in mode 0 supplies the rows.
 * onClick jumps to row dayOfYearAt(year, month) + month - 1, and onScroll inverts the same formula
 * to name the month on screen. When the listed year is the current one, onCreate scrolls to today.
 * The share menu runs an ExportThread with the same mode 0.
 */
package com.teltero.evdavio.details.durations;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltero.evdavio.R;

import model.LocationItem;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import base.BaseActivity;

import state.AppState;

import app.evdavio.ui.ExportThread;
import app.evdavio.ui.MonthListAdapter;

import astro.SunCalc;

public class DurationsActivity extends BaseActivity
        implements View.OnClickListener, AbsListView.OnScrollListener {

    public Date selectedDate;
    public LocationItem location;
    public ListView listView;
    public TextView monthLabel;
    /**
     * The year being listed; onScroll, onClick and the auto-scroll all pass it to dayOfYearAt, so
     * row positions follow that year's months.
     */
    public int year;
    public MonthListAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.risesets);

        if (savedInstanceState == null)
        {
            this.location = AppState.getInstance().location;
            this.selectedDate = AppState.getInstance().getSelectedDate();
        }
        else
        {
            // These keys match the ones written in onSaveInstanceState.
            this.location = (LocationItem) savedInstanceState.getSerializable("location_item");
            this.selectedDate = (Date) savedInstanceState.getSerializable("selected_date");

            // As in DetailsActivity, writing the restored values back keeps AppState in step with
            // what this screen shows.
            AppState.getInstance().location = this.location;
            AppState.getInstance().selectedDate = this.selectedDate;
        }

        this.listView = findViewById(R.id.lst_risesets);

        this.monthLabel = findViewById(R.id.txt_month);
        // Starting label for a list shown from its first row; onScroll and onClick replace it
        // later.
        this.monthLabel.setText(SunCalc.getMonthName(1));

        ((TextView) findViewById(R.id.txt_column2)).setText(getString(R.string.list_monthDuration));
        ((TextView) findViewById(R.id.txt_column3)).setText(getString(R.string.list_monthElevation));

        // All twelve shortcuts route to onClick, which maps each id to its month number.
        findViewById(R.id.month_1).setOnClickListener(this);
        findViewById(R.id.month_2).setOnClickListener(this);
        findViewById(R.id.month_3).setOnClickListener(this);
        findViewById(R.id.month_4).setOnClickListener(this);
        findViewById(R.id.month_5).setOnClickListener(this);
        findViewById(R.id.month_6).setOnClickListener(this);
        findViewById(R.id.month_7).setOnClickListener(this);
        findViewById(R.id.month_8).setOnClickListener(this);
        findViewById(R.id.month_9).setOnClickListener(this);
        findViewById(R.id.month_10).setOnClickListener(this);
        findViewById(R.id.month_11).setOnClickListener(this);
        findViewById(R.id.month_12).setOnClickListener(this);

        final TimeZone timeZone = TimeZone.getTimeZone(this.location.timeZoneId);
        final Calendar calendar = Calendar.getInstance(timeZone);
        // The calendar is in the location's zone, so an instant near midnight yields the year
        // local to the location rather than to the device.
        calendar.setTimeInMillis(this.selectedDate.getTime());

        this.year = calendar.get(Calendar.YEAR);
        // Mode 0 here pairs with the 0 passed to ExportThread in the share menu; RiseSetActivity
        // uses 1 in both places.
        this.adapter = new MonthListAdapter(this, 0);
        this.listView.setAdapter(adapter);
        this.listView.setOnScrollListener(this);

        findViewById(R.id.lyt_shortcuts).setVisibility(View.VISIBLE);

        // Scroll to today when showing the current year
        Calendar today = Calendar.getInstance(timeZone);
        // today is also taken in the location's zone, so the jump only happens when the listed
        // year is that zone's current year. Other years stay at the first row.
        if (year == today.get(Calendar.YEAR)) {
            int position = 0;
            // day is zero-based. For the first month whose dayOfYearAt exceeds day, the position
            // is day + month - 2. For example, if that month is 3 and day is 40, the position is
            // 41. If no month through 12 qualifies, the day is in December: month 13 gives day + 11.
            int day = today.get(Calendar.DAY_OF_YEAR) - 1;
            for (int month = 1; month <= 12; month++) {
                if (day < SunCalc.dayOfYearAt(year, month)) {
                    position = day + month - 2;
                    break;
                }
                if (month == 12) {
                    position = day + 11;
                }
            }

            // Places the computed row flush with the top of the list.
            this.listView.setSelectionFromTop(position, 0);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putSerializable("location_item", this.location);
        savedInstanceState.putSerializable("selected_date", this.selectedDate);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        // Both share actions come from this menu resource, and onOptionsItemSelected handles them.
        getMenuInflater().inflate(R.menu.share, menu);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_share_email:
                // The dialog is indeterminate and cancelable and is handed to the export thread.
                // The boolean is false for the email action and true for the clipboard action.
                ProgressDialog progressDialog = ProgressDialog.show(this,
                        null, getString(R.string.loading), true, true);
                Thread installThread = new ExportThread(DurationsActivity.this,
                        progressDialog, false, 0);
                // The export runs on its own thread, leaving the UI thread free while the dialog
                // shows.
                installThread.start();
                break;
            case R.id.action_share_clipboard:
                progressDialog = ProgressDialog.show(DurationsActivity.this,
                        null, getString(R.string.loading), true, true);
                installThread = new ExportThread(DurationsActivity.this,
                        progressDialog, true, 0);
                installThread.start();
                break;
            default:
                // Unhandled items go to the base class; the two share actions fall through to
                // return true.
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public final void onScroll(AbsListView view,
                         int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Finds the first month whose start row lies after the first visible row, and labels the
        // month before it. For example, if firstVisibleItem is at or past month 3's start row but
        // before month 4's, the loop stops at i = 4 and current is 3. If no start row lies after
        // it, current stays 12.
        int listYear = this.year;
        int current = 12;
        int monthLimit = 12 + 1;
        for (int i = 1; i < monthLimit; i++)
            if (SunCalc.dayOfYearAt(listYear, i) + i - 1 > firstVisibleItem) {
                current = i - 1;
                break;
            }

        this.monthLabel.setText(SunCalc.getMonthName(current));
    }

    /**
     * Scroll state changes need no handling, because the label is updated from onScroll alone.
     */
    @Override
    public final void onScrollStateChanged(AbsListView view,
                                     int scrollState)
    { }

    @Override
    public void onClick(View v) {
        // Set by the switch; an unknown id returns before month is read.
        int month;
        switch (v.getId()) {
            case R.id.month_1:
                month = 1;
                break;
            case R.id.month_2:
                month = 2;
                break;
            case R.id.month_3:
                month = 3;
                break;
            case R.id.month_4:
                month = 4;
                break;
            case R.id.month_5:
                month = 5;
                break;
            case R.id.month_6:
                month = 6;
                break;
            case R.id.month_7:
                month = 7;
                break;
            case R.id.month_8:
                month = 8;
                break;
            case R.id.month_9:
                month = 9;
                break;
            case R.id.month_10:
                month = 10;
                break;
            case R.id.month_11:
                month = 11;
                break;
            case R.id.month_12:
                month = 12;
                break;
            default:
                return;
        }

        // Jumps to the month's start row with the formula that onScroll inverts, and sets the
        // label directly instead of waiting for a scroll callback.
        this.listView.setSelectionFromTop(SunCalc.dayOfYearAt(this.year, month) + month - 1, 0);
        this.monthLabel.setText(SunCalc.getMonthName(month));
    }
}

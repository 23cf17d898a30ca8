/*
 * Shows the annual rise/set list, the mode 1 counterpart of DurationsActivity, on the same
 * risesets layout. It restores its location and date from the bundle or AppState in the same way
 * and builds the same month shortcuts. It also has the same scroll-tracking month label and the
 * same jump to today in the current year. It differs in passing 1 to both MonthListAdapter and
 * ExportThread and in leaving the layout's own column headers unchanged.
 */
package com.teltero.evdavio.details.riseset;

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

public class RiseSetActivity extends BaseActivity
        implements View.OnClickListener, AbsListView.OnScrollListener {

    public LocationItem location;
    public Date selectedDate;
    public ListView listView;
    public TextView monthLabel;
    /**
     * The listed year, taken from the selected date in the location's zone; every row computation
     * passes it to dayOfYearAt.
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

            // The restored values go back into AppState so that other screens reading it see what
            // this one shows.
            AppState.getInstance().location = this.location;
            AppState.getInstance().selectedDate = this.selectedDate;
        }

        this.listView = findViewById(R.id.lst_risesets);

        // All twelve shortcuts share onClick, which turns the view id into a month number.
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

        this.monthLabel = findViewById(R.id.txt_month);
        // Starting label for the first row; scrolling and the shortcuts overwrite it.
        this.monthLabel.setText(SunCalc.getMonthName(1));

        final TimeZone timeZone = TimeZone.getTimeZone(this.location.timeZoneId);
        final Calendar calendar = Calendar.getInstance(timeZone);
        // Read in the location's zone so that the year is local to the location, not to the
        // device.
        calendar.setTimeInMillis(this.selectedDate.getTime());

        this.year = calendar.get(Calendar.YEAR);
        // Mode 1 matches the 1 given to ExportThread in the share menu, which keeps the list and
        // its export in the same mode.
        this.adapter = new MonthListAdapter(this, 1);
        this.listView.setAdapter(adapter);
        this.listView.setOnScrollListener(this);

        findViewById(R.id.lyt_shortcuts).setVisibility(View.VISIBLE);

        // Scroll to today when showing the current year
        Calendar today = Calendar.getInstance(timeZone);
        // Both years are read in the location's zone; in any other year the list stays at its
        // first row.
        if (year == today.get(Calendar.YEAR)) {
            int position = 0;
            // With a zero-based day, the target row is day + month - 2 for the first month whose
            // dayOfYearAt exceeds it. For example, day 100 with month 5 gives row 103. If no month
            // qualifies, the day is in December, and month 13 gives day + 11.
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

            // Brings today's row to the top with no offset.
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
        // Inflates the email and clipboard share actions handled below.
        getMenuInflater().inflate(R.menu.share, menu);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_share_email:
                // The same dialog-plus-thread pattern as the durations screen. The flag is false
                // for email and true for clipboard, and mode 1 selects this screen's data.
                ProgressDialog progressDialog = ProgressDialog.show(RiseSetActivity.this,
                        null, getString(R.string.loading), true, true);
                Thread installThread = new ExportThread(RiseSetActivity.this,
                        progressDialog, false, 1);
                // The thread runs alongside the UI thread, which stays free while the dialog is
                // up.
                installThread.start();
                break;
            case R.id.action_share_clipboard:
                progressDialog = ProgressDialog.show(RiseSetActivity.this,
                        null, getString(R.string.loading), true, true);
                installThread = new ExportThread(RiseSetActivity.this,
                        progressDialog, true, 1);
                installThread.start();
                break;
            default:
                // Other items are left to the base class; the share cases return true after
                // starting their thread.
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public final void onScroll(AbsListView view,
                         int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Scans the months for the first start row beyond firstVisibleItem and labels the month
        // before it. For example, a first visible row between month 7's and month 8's start rows
        // stops the loop at i = 8 and shows month 7. If no month qualifies, the label stays on 12.
        int listYear = this.year;
        int current = 12;
        for (int i = 1; i < 12 + 1; i++)
            if (SunCalc.dayOfYearAt(listYear, i) + i - 1 > firstVisibleItem) {
                current = i - 1;
                break;
            }

        this.monthLabel.setText(SunCalc.getMonthName(current));
    }

    /**
     * Nothing to do on state changes, because onScroll keeps the label current.
     */
    @Override
    public final void onScrollStateChanged(AbsListView view,
                                     int scrollState)
    { }

    @Override
    public void onClick(View v) {
        // Only assigned inside the switch; ids other than the twelve shortcuts leave before it is
        // used.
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

        // Uses the start-row formula that onScroll inverts, and updates the label at once.
        this.listView.setSelectionFromTop(SunCalc.dayOfYearAt(this.year, month) + month - 1, 0);
        this.monthLabel.setText(SunCalc.getMonthName(month));
    }
}

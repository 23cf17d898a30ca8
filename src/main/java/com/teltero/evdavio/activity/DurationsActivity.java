/*
 * Lists per-day daylight duration and elevation for the selected year at the selected location,
 * with twelve month shortcuts and a month label that follows scrolling. getPositionForDay and
 * getMonthForPosition convert between day of year and list position, counting the month header
 * rows, and both onClick and onScroll rely on them. Location and date come from AppState on a
 * fresh start, or from saved state, which is then written back into AppState. The share menu
 * exports the list to the clipboard or by email on a background thread.
 */
package com.teltero.evdavio.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import app.evdavio.util.ExportUtils;

import com.teltero.evdavio.R;

import app.evdavio.ui.MonthListAdapter;
import astro.SunCalc;
import base.BaseActivity;
import model.LocationItem;
import share.ShowMessageRunnable;
import state.AppState;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DurationsActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
	Date selectedDate;
	LocationItem locationItem;
	ListView listView;
	MonthListAdapter adapter;
	private TextView monthText;
    /**
     * The year of the selected date in the location's zone, set in setupViews; every position
     * calculation uses it.
     */
    private int selectedYear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.risesets);
		
		if (savedInstanceState == null) {
			locationItem = AppState.getInstance().location;
			selectedDate = AppState.getInstance().getSelectedDate();
		} else {
			locationItem = (LocationItem)savedInstanceState.getSerializable("location_item");
			selectedDate = (Date)savedInstanceState.getSerializable("selected_date");
			
			AppState.getInstance().location = locationItem;
			AppState.getInstance().selectedDate = selectedDate;
		}
		
		setupViews();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putSerializable("location_item", locationItem);
		outState.putSerializable("selected_date", selectedDate);
	}
	
	public void setupViews() {
		listView = findViewById(R.id.lst_risesets);
        monthText = findViewById(R.id.txt_month);
        // Starts on January, and onScroll replaces it as the list scrolls.
        monthText.setText(SunCalc.getMonthName(1));

        ((TextView)findViewById(R.id.txt_column2)).setText(getString(R.string.list_monthDuration));
		((TextView)findViewById(R.id.txt_column3)).setText(getString(R.string.list_monthElevation));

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

        TimeZone tz = TimeZone.getTimeZone(locationItem.timeZoneId);
        Calendar calendar = Calendar.getInstance(tz);
        // The year is taken in the location's zone, so a date near New Year can fall in a
        // different year from the one on the device clock.
        calendar.setTimeInMillis(selectedDate.getTime());
        selectedYear = calendar.get(Calendar.YEAR);

        adapter = new MonthListAdapter(this, 0);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);

		View shortcuts = findViewById(R.id.lyt_shortcuts);
		shortcuts.setVisibility(View.VISIBLE);

        Calendar now = Calendar.getInstance(tz);
        // Jumps to today only when the selected year is the current year in the location's zone;
        // other years open at the first row.
        if (selectedYear == now.get(Calendar.YEAR)) {
			int position = getPositionForDay(selectedYear, now.get(Calendar.DAY_OF_YEAR));
			listView.setSelectionFromTop(position, 0);
		}
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_share_email:
            	shareDurations(false);
            	return true;
            case R.id.action_share_clipboard:
            	shareDurations(true);
                return true;
        }
        
        return super.onOptionsItemSelected(item);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.share, menu);
	    return true;
	}

	@Override
	public void onClick(View v) {
        int selectedMonth;
        switch (v.getId()) {
            case R.id.month_1:
                selectedMonth = 1;
                break;
            case R.id.month_2:
                selectedMonth = 2;
                break;
            case R.id.month_3:
                selectedMonth = 3;
                break;
            case R.id.month_4:
                selectedMonth = 4;
                break;
            case R.id.month_5:
                selectedMonth = 5;
                break;
            case R.id.month_6:
                selectedMonth = 6;
                break;
            case R.id.month_7:
                selectedMonth = 7;
                break;
            case R.id.month_8:
                selectedMonth = 8;
                break;
            case R.id.month_9:
                selectedMonth = 9;
                break;
            case R.id.month_10:
                selectedMonth = 10;
                break;
            case R.id.month_11:
                selectedMonth = 11;
                break;
            case R.id.month_12:
                selectedMonth = 12;
                break;
            default: return;
        }

        if (selectedMonth > 0) {
            // Jumps to the month's first day. If dayOfYearAt(year, 2) is 31, February goes to 31 +
            // 2 - 1 = 32, just past its header row at 31; January, with 0, goes to row 0.
            listView.setSelectionFromTop(SunCalc.dayOfYearAt(selectedYear, selectedMonth) + selectedMonth - 1, 0);
            monthText.setText(SunCalc.getMonthName(selectedMonth));
        }
    }
	
	private void shareDurations(final boolean toClipboard) {
		// The last true makes the dialog cancelable; cancelling does not stop the thread but sets
		// its flag.
		final ProgressDialog progressDialog = ProgressDialog.show(this, null,
				getString(R.string.loading), true, true);
		
		new Thread() {
			// Written by the cancel listener on the UI thread and read by this thread, hence
			// volatile. It is checked between steps, so a cancel stops the next step, not the one
			// already running.
			volatile boolean cancelled = false;
			
			@Override
			public void run() {
				try {
					progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							cancelled = true;
						}});

					// Make sure we've loaded all the data before we try to share
					for (int i = 0; i < adapter.getCount(); i++) {
						// Only null entries get a getItem call, so rows that are already built are
						// not built again.
						if (adapter.entries.get(i) == null) {
							adapter.getItem(i);
						}
					}
					
					if (cancelled) {
						return;
					}
					
					String title = getString(R.string.title_durations);
					// Passes true when emailing and false for the clipboard.
					String email = adapter.buildExportText(!toClipboard);
					if (toClipboard) {
						// The export text is shown through runOnUiThread because UI work must run
						// on the main thread; the email steps below are skipped.
						runOnUiThread(new ShowMessageRunnable(DurationsActivity.this, email, title, 0));
						return;
					}
					
					if (cancelled) {
						return;
					}
					
					String body = ExportUtils.emailBody(DurationsActivity.this, locationItem, null, title);
					if (cancelled) {
						return;
					}
					
					// Slashes in the title become underscores before it is passed as the file
					// name, so "a/b" becomes "a_b".
					ExportUtils.emailCsv(DurationsActivity.this, title, body, email, title.replace('/', '_'));
				} finally {
					// Runs on every exit, including cancelled and clipboard returns, so the dialog
					// is closed on each path.
					progressDialog.dismiss();
				}
			}
		}.start();
	}
	
	/**
	 * One list row. Its fields are boxed, and formatDuration and formatElevation unbox them, so
	 * those two methods need non-null durationSeconds and elevation.
	 */
	public static class DurationRow {
		public Long timestamp;
		public Integer durationSeconds;
		public Float elevation;
		public Integer index;
		
		public DurationRow(Long timestamp, Integer durationSeconds, Float elevation, Integer index) {
			this.timestamp = timestamp;
			this.durationSeconds = durationSeconds;
			this.elevation = elevation;
			this.index = index;
		}
		
		public String formatDuration() {
			// The two edge cases return fixed strings. 0 gives "0h00m" with a single hour digit,
			// while the general path pads hours to two digits, as in "05h07m".
			if (durationSeconds == 0) {
				return "0h00m";
			}
			if (durationSeconds == 24*60*60) {
				return "24h00m";
			}
			
			// Adding 30 rounds to the nearest minute, e.g. 45629 s becomes 45659, which is 12 h
			// plus 2459 s, or 40 min, giving "12h40m". The stored field stays as it is.
			int roundedSeconds = durationSeconds + 30;
			int hours = roundedSeconds / 3600;
			int remainingSeconds = roundedSeconds - hours * 3600;
		 	int minutes = remainingSeconds / 60;
			return (hours < 10 ? "0" : "") + hours + "h"
				 + (minutes < 10 ? "0" : "") + minutes + "m";
		}
		
		public String formatElevation() {
			String strMaxElevation;
			// For example, 61.2 gives "+61.20°" and -3.5 gives "-3.50°".
			if (elevation >= 0) {
				DecimalFormat twoDForm = new DecimalFormat("+##.00\u00B0");
				strMaxElevation = twoDForm.format(elevation);
			} else {
				DecimalFormat twoDForm = new DecimalFormat("##.00\u00B0");
				strMaxElevation = twoDForm.format(elevation);
			}
			return strMaxElevation;
		}
	}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // firstVisibleItem is a list position, so header rows count toward it.
        int month = getMonthForPosition(selectedYear, firstVisibleItem);
        monthText.setText(SunCalc.getMonthName(month));
    }

    /**
     * List position of a day of the year (1-based): each month from February on has a header row
     * before its days.
     */
    private static int getPositionForDay(int year, int dayOfYear) {
        int month = 12;
        // Finds the last month whose dayOfYearAt value is below dayOfYear. If dayOfYearAt(year, 2)
        // is 31, day 32 stops at month 2 and gives 32 + 2 - 2 = 32, while day 31 falls through to
        // month 1 and gives 30.
        while (month > 1 && SunCalc.dayOfYearAt(year, month) >= dayOfYear) {
            month--;
        }
        return dayOfYear + month - 2;
    }

    /**
     * Month (1 to 12) whose header row or days hold the given list position.
     */
    private static int getMonthForPosition(int year, int position) {
        int month = 12;
        // The inverse of getPositionForDay: with dayOfYearAt(year, 2) at 31, positions 0 to 30
        // give January, and position 31, the header row, already gives February.
        while (month > 1 && SunCalc.dayOfYearAt(year, month) + month - 2 > position) {
            month--;
        }
        return month;
    }

    /**
     * Scroll state is not needed, because only the first visible position drives the month label.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}

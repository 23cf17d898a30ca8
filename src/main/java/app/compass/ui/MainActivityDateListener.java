/*
 * Pushes date changes from the slider into MainActivity, setting its fields and time first and
 * then asking it to refresh.
 */
package app.compass.ui;

import com.teltero.evdavio.compass.MainActivity;

import java.util.Date;

import slider.DateChangeListener;

public final class MainActivityDateListener implements OnDrawListener, DateChangeListener {
    public final MainActivity activity;

    public MainActivityDateListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // slider.DateChangeListener
    public final void onDateChanged(Date date, boolean inProgress) {
        activity.isUpdating = false;
        // The slider's in-progress flag is stored as the activity's default-units flag.
        activity.useDefaultUnits = inProgress;
        activity.currentTime = date;
        // updateTime receives the date as epoch milliseconds. refresh runs only after currentTime
        // and both flags are set.
        activity.updateTime(date.getTime());
        activity.refresh(false);
    }
}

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
    public final void onDateChanged(Date date, boolean z10) {
        // State is written before updateTime and refresh run, so both read the chosen date and
        // units flag.
        MainActivity mainActivity = this.activity;
        mainActivity.isUpdating = false;
        mainActivity.useDefaultUnits = z10;
        mainActivity.currentTime = date;
        mainActivity.updateTime(date.getTime());
        mainActivity.refresh(false);
    }
}

/*
 * Message handler for MainActivity that chooses its work from message.what. 125 refreshes the
 * time-based sun views and the toolbar date. 123 runs refresh(true) and refreshes the location
 * views, and 124 does the same after a short error toast. Any other code does nothing beyond the
 * base Handler call.
 */
package com.teltero.evdavio.compass;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.teltero.evdavio.R;

public final class MainActivityHandler extends Handler {
    public final MainActivity activity;

    public MainActivityHandler(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        int msgId = message.what;
        MainActivity activity = this.activity;

        if (msgId == 125) {
            // When useDefaultUnits is false, currentTime and the sun data keep their last values,
            // and only the views are redrawn.
            if (activity.useDefaultUnits) {
                activity.currentTime.setTime(System.currentTimeMillis());
                activity.mView.sunData.calculate(activity.currentTime, activity.location);
            }
            activity.refreshSunViews();
            activity.dateTimeToolbarView.setDate(activity.currentTime);

            return;
        } else {
            if (msgId == 123) {
                byte[] bytes = MainActivity.byteTable;
                activity.refresh(true);
                activity.refreshLocationViews();

                return;
            }
            // 124 shows an error toast, then refreshes the sun and location views
            // exactly as 123 does.
            if (msgId == 124) {
                Toast.makeText(activity, R.string.error_cant_get_location, Toast.LENGTH_SHORT).show();
                byte[] bytes = MainActivity.byteTable;
                activity.refresh(true);
                activity.refreshLocationViews();
                return;
            }
        }
    }
}

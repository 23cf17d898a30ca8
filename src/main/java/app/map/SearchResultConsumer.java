/*
 * Final step of a typed search, run on the main thread. It stores the resolved time-zone ID on
 * both the marker and pointer locations, notifies the activity through onTimeZoneChanged, then
 * dismisses the progress dialog.
 */
package app.map;

import android.app.ProgressDialog;

import io.reactivex.functions.Consumer;

public final class SearchResultConsumer implements Consumer {
    public final MapActivity activity;
    public final ProgressDialog progressDialog;

    public SearchResultConsumer(final MapActivity activity, final ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void accept(final Object value) {
        final String timeZoneID = (String) value;
        final MapActivity activity = this.activity;
        activity.markerLocation.timeZoneId = timeZoneID;
        activity.pointerLocation.timeZoneId = timeZoneID;
        activity.onTimeZoneChanged(timeZoneID);
        progressDialog.dismiss();
    }
}

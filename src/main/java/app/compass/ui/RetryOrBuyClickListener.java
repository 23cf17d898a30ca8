/*
 * Handles the positive button of the unlicensed dialog. In retry mode it runs the check on the
 * activity's locationProvider again; otherwise it opens the store listing for this app and closes
 * the activity.
 */
package app.compass.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.teltero.evdavio.compass.MainActivity;

public final class RetryOrBuyClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    /**
     * True when the dialog offered a retry, false when it offered buying.
     */
    public final boolean retry;

    public RetryOrBuyClickListener(MainActivity mainActivity, boolean z) {
        this.activity = mainActivity;
        this.retry = z;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i10) {
        boolean z = this.retry;
        MainActivity mainActivity = this.activity;
        if (z) {
            mainActivity.locationProvider.check(mainActivity);
            return;
        }
        // The URI ends with this app's package name, so the view intent targets this app's own
        // listing.
        mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://market.android.com/details?id=" + mainActivity.getPackageName())));
        // The activity finishes right after handing off to the view intent.
        mainActivity.finish();
    }
}

/*
 * Closes the map activity when a dialog is dismissed; onCreate attaches it to the Play Services
 * error dialog.
 */
package app.map;

import android.content.DialogInterface;

public final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    public final MapActivity activity;

    public FinishOnDismissListener(final MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}

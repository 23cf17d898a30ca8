/*
 * Posted to the UI thread to show an error alert with a fixed title, a message taken from a string
 * resource and an OK button that only closes it.
 */
package app.map;

import com.teltero.evdavio.R;

import androidx.appcompat.app.AlertDialog;

public final class ErrorDialogRunnable implements Runnable {
    public final MapActivity activity;
    public final int messageResId;

    public ErrorDialogRunnable(final MapActivity activity, final int msgResId) {
        this.activity = activity;
        messageResId = msgResId;
    }

    @Override
    public final void run() {
        final MapActivity act = this.activity;
        // No alert is built for an activity that is already finishing.
        if (!act.isFinishing()) {
            final AlertDialog.Builder b = new AlertDialog.Builder(act, R.style.alertdialog);
            b.setTitle(R.string.title_error);
            b.setMessage(this.messageResId);
            b.setPositiveButton(android.R.string.ok, null);
            b.show();
        }
    }
}

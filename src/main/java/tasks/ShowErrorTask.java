package tasks;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.teltero.evdavio.R;

import app.location.setup.SavedLocationsInitTask;

/**
 * Shows an error on the UI thread in a dialog. Kind 2: the target is the SavedLocationsInitTask
 * whose copy of the city database failed, and the dialog shows on its screen; finish closes that
 * screen when the dialog is confirmed.
 */
public final class ShowErrorTask implements Runnable {
    public final Object target;
    public final Exception error;
    public final int kind;
    public final boolean finish;

    public ShowErrorTask(Object target, Exception error, int kind, boolean finish) {
        this.target = target;
        this.error = error;
        this.kind = kind;
        this.finish = finish;
    }

    @Override
    public void run() {
        Activity activity = ((SavedLocationsInitTask) target).context;
        new AlertDialog.Builder(activity, R.style.alertdialog)
                .setTitle(R.string.title_error)
                .setMessage(error.toString())
                .setPositiveButton(android.R.string.ok, finish ? (dialog, which) -> activity.finish() : null)
                .show();
    }
}

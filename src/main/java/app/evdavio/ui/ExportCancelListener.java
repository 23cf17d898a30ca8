package app.evdavio.ui;

import android.content.DialogInterface;

/**
 * Cancel listener of the export's progress dialog: cancelling stops the export at its next step.
 */
public final class ExportCancelListener implements DialogInterface.OnCancelListener {
    private final ExportThread thread;

    public ExportCancelListener(ExportThread thread) {
        this.thread = thread;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        thread.cancelled = true;
    }
}

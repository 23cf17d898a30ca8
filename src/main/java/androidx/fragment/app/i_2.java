package androidx.fragment.app;

import android.content.DialogInterface;

import app.evdavio.ui.ExportThread;

/**
 * Cancel listener of the export's progress dialog (kind 1 durations, 2 rise/set, 3 solar path):
 * cancelling stops the export at its next step.
 */
public final class i_2 implements DialogInterface.OnCancelListener {
    private final ExportThread thread;

    public i_2(int kind, ExportThread thread) {
        this.thread = thread;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        thread.cancelled = true;
    }
}

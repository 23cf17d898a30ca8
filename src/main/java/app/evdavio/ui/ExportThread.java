/*
 * Runs one export off the UI thread for the screen picked by mode: 0 reads a DurationsActivity, 1
 * a RiseSetActivity, and any other value a SolarPathActivity, with the stored activity cast to
 * match. Each path registers an ExportCancelListener on the progress dialog and then builds the
 * text, passing !toClipboard so that email gets the comma form. It then either posts a
 * ShowMessageRunnable to the UI thread or builds an email body and hands both to
 * ExportUtils.emailCsv. The cancelled flag is checked between steps, and the dialog is dismissed
 * in a finally block.
 */
package app.evdavio.ui;

import android.app.Dialog;
import android.app.ProgressDialog;

import app.evdavio.util.ExportUtils;

import base.BaseActivity;
import com.teltero.evdavio.R;
import com.teltero.evdavio.details.durations.DurationsActivity;
import com.teltero.evdavio.details.riseset.RiseSetActivity;
import com.teltero.evdavio.details.solarpath.SolarPathActivity;
import share.ShowMessageRunnable;

/**
 * Background export chosen by mode: the month list of the durations or rise/set screen, or the
 * solar path. Clipboard mode shows the text in a message; otherwise the text goes to
 * ExportUtils.emailCsv.
 */
public final class ExportThread extends Thread {

    public final BaseActivity activity;

    public final ProgressDialog dialog;
    public final boolean toClipboard;
    public final int mode;

    /**
     * Volatile so that a write from another thread is seen by the checks in the export methods;
     * this class only reads it.
     */
    public volatile boolean cancelled = false;

    public ExportThread(BaseActivity activity, ProgressDialog dialog, boolean toClipboard, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
        this.toClipboard = toClipboard;
    }

    @Override
    public final void run() {
        // Any mode other than 0 or 1 falls through to the solar path export.
        switch (mode) {
            case 0:
                ExportThreadDurations();
                break;
            case 1:
                ExportThreadRiseSet();
                break;
            default:
                ExportThreadSolarPath();
                break;
        }
    }

    private void ExportThreadDurations() {
        boolean toClipboard = this.toClipboard;
        // The cast throws ClassCastException if mode 0 was paired with an activity of another
        // type.
        DurationsActivity activity = (DurationsActivity) this.activity;
        Dialog dialog = this.dialog;

        try {
            dialog.setOnCancelListener(new ExportCancelListener(this));

            // Asking for each missing row makes getItem compute it and cache it in entries, which
            // buildExportText reads directly; without this, rows the list never displayed stay
            // null and the export fails on them.
            MonthListAdapter adapter = activity.adapter;
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                if (adapter.entries.get(i) == null) {
                    adapter.getItem(i);
                }
            }

            // If cancelled during preloading, nothing is shown or sent, but the finally block
            // still closes the dialog.
            if (!this.cancelled) {
                String title = activity.getString(R.string.title_durations);
                String text = activity.adapter.buildExportText(!toClipboard);
                // Clipboard mode skips the second cancel check and shows the text even if the
                // dialog was cancelled while it was built.
                if (toClipboard) {
                    activity.runOnUiThread(new ShowMessageRunnable(activity, text, title, 0));
                } else if (!this.cancelled) {
                    String body = ExportUtils.emailBody(activity, activity.location, null, title);
                    if (!this.cancelled) {
                        ExportUtils.emailCsv(activity, title, body, text, title.replace('/', '_'));
                    }
                }
            }
        } finally {
            // Runs on every exit, including exceptions and cancellation, so the progress dialog is
            // always closed.
            dialog.dismiss();
        }
    }

    private void ExportThreadRiseSet() {
        boolean toClipboard = this.toClipboard;
        RiseSetActivity activity = (RiseSetActivity) this.activity;
        Dialog dialog = this.dialog;

        try {
            dialog.setOnCancelListener(new ExportCancelListener(this));

            MonthListAdapter adapter = activity.adapter;
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                // Same preload as the durations export, so every rise/set row is cached before the
                // text is built.
                if (adapter.entries.get(i) == null) {
                    adapter.getItem(i);
                }
            }

            if (!this.cancelled) {
                String title = activity.getString(R.string.title_riseset);
                String text = activity.adapter.buildExportText(!toClipboard);
                if (toClipboard) {
                    activity.runOnUiThread(new ShowMessageRunnable(activity, text, title, 0));
                } else if (!this.cancelled) {
                    // Month lists pass null as the date argument.
                    String body = ExportUtils.emailBody(activity, activity.location, null, title);
                    if (!this.cancelled) {
                        ExportUtils.emailCsv(activity, title, body, text, title.replace('/', '_'));
                    }
                }
            }
        } finally {
            dialog.dismiss();
        }
    }

    private void ExportThreadSolarPath() {
        boolean toClipboard = this.toClipboard;
        SolarPathActivity activity = (SolarPathActivity) this.activity;
        Dialog dialog = this.dialog;

        try {
            dialog.setOnCancelListener(new ExportCancelListener(this));

            // No preload here, because the text comes straight from
            // SolarPathActivity.buildShareText.
            String title = activity.getString(R.string.title_solarpath);
            String text = SolarPathActivity.buildShareText(activity, !toClipboard);
            if (toClipboard) {
                activity.runOnUiThread(new ShowMessageRunnable(activity, text, title, 0));
            } else if (!this.cancelled) {
                // Unlike the month lists, the email body gets the calculator's date instead of
                // null.
                String body = ExportUtils.emailBody(activity, activity.location, activity.solarCalculator.date, title);
                if (!this.cancelled) {
                    ExportUtils.emailCsv(activity, title, body, text, title.replace('/', '_'));
                }
            }
        } finally {
            dialog.dismiss();
        }
    }

}

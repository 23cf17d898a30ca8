/*
 * When run, builds and shows a dialog saying the app is unlicensed, with retry or buy as the
 * positive action and quit as the negative one. A single allowRetry flag picks the message, the
 * positive label and the RetryOrBuyClickListener's mode, so these three always match.
 */
package app.compass.ui;

import app.ui.misc.FinishOnClickListener;

import androidx.appcompat.app.AlertDialog;

import com.teltero.evdavio.R;
import com.teltero.evdavio.compass.MainActivity;

public final class UnlicensedDialogTask implements Runnable {
    /**
     * True gives the retry body and retry button; false gives the plain body and buy button.
     */
    public final boolean allowRetry;
    public final MainActivity activity;

    public UnlicensedDialogTask(MainActivity mainActivity, boolean z) {
        this.activity = mainActivity;
        this.allowRetry = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        byte[] bArr = MainActivity.emptyBytes;
        MainActivity mainActivity = this.activity;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity, R.style.alertdialog);
        alertDialogBuilder.setTitle(R.string.unlicensed_dialog_title);
        boolean z10 = this.allowRetry;
        alertDialogBuilder.setMessage(z10 ? R.string.unlicensed_dialog_retry_body : R.string.unlicensed_dialog_body);
        alertDialogBuilder.setPositiveButton(z10 ? R.string.action_retry : R.string.action_buy, new RetryOrBuyClickListener(mainActivity, z10));
        // The quit button uses listener kind 1 with the activity.
        alertDialogBuilder.setNegativeButton(R.string.action_quit, new FinishOnClickListener(1, mainActivity));
        // Dialog cannot be dismissed without choosing an action
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }
}

package app.compass.ui;

import app.ui.misc.FinishOnClickListener;

import app.lookup.key.t_2;

import com.teltero.evdavio.R;
import com.teltero.evdavio.compass.MainActivity;

public final class UnlicensedDialogTask implements Runnable {
    public final boolean allowRetry;
    public final MainActivity activity;

    /**
     * allowRetry selects the body text and whether the positive button retries or buys. Quit is
     * always offered.
     */
    public UnlicensedDialogTask(MainActivity mainActivity, boolean z) {
        this.activity = mainActivity;
        this.allowRetry = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        byte[] bArr = MainActivity.emptyBytes;
        MainActivity mainActivity = this.activity;
        t_2 alertDialogBuilder = new t_2(mainActivity, R.style.alertdialog);
        alertDialogBuilder.k(R.string.unlicensed_dialog_title);
        boolean z10 = this.allowRetry;
        alertDialogBuilder.h(z10 ? R.string.unlicensed_dialog_retry_body : R.string.unlicensed_dialog_body);
        // The listener gets the same flag, so its action always matches the button label.
        alertDialogBuilder.j(z10 ? R.string.action_retry : R.string.action_buy, new RetryOrBuyClickListener(mainActivity, z10));
        alertDialogBuilder.i(R.string.action_quit, new FinishOnClickListener(1, mainActivity));
        // Dialog cannot be dismissed without choosing an action
        ((e.c) alertDialogBuilder.c).l = false;
        alertDialogBuilder.l();
    }
}

/*
 * Error handler for a typed search: it logs the throwable and dismisses the progress dialog, which
 * cannot be cancelled, so this is what closes it on failure.
 */
package app.map;

import android.app.ProgressDialog;
import android.util.Log;

import io.reactivex.functions.Consumer;

public final class SearchErrorConsumer implements Consumer {
    public final ProgressDialog progressDialog;

    public SearchErrorConsumer(final ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public final void accept(final Object error) {
        Log.e("SearchError", "Error during search", (Throwable) error);
        this.progressDialog.dismiss();
    }
}

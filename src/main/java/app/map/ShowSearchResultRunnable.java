/*
 * Runs on the UI thread after geocoding. It collapses the search action view if the menu exists,
 * then redraws the marker with the formatted address as its title.
 */
package app.map;

import android.view.MenuItem;

public final class ShowSearchResultRunnable implements Runnable {
    public final MapActivity activity;
    public final CharSequence message;
    public final boolean isError;
    public final boolean isFromSearch;

    public ShowSearchResultRunnable(final MapActivity activity, final CharSequence message, final boolean isError, final boolean isFromSearch) {
        this.activity = activity;
        this.message = message;
        this.isError = isError;
        this.isFromSearch = isFromSearch;
    }

    @Override
    public final void run() {
        final MapActivity activity = this.activity;
        final MenuItem item = activity.searchMenuItem;
        if (item != null) {
            item.collapseActionView();
        }

        // isError goes into showMarker's animate parameter and isFromSearch into isManualChange;
        // applyGeocodeResults fills them with its own animate and isManualChange flags.
        activity.showMarker(true, this.message.toString(), this.isError, this.isFromSearch);
    }
}

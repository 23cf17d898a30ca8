/*
 * Geocodes the search text on whichever thread subscribes and asks for at most one match; an
 * IOException from the geocoder becomes the stream's error.
 */
package app.map;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class GeocodeCallable implements Callable {
    public final MapActivity activity;
    public final String query;

    public GeocodeCallable(final MapActivity activity, final String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public final Object call() throws IOException {
        return this.activity.geocoder.getFromLocationName(this.query, 1);
    }
}

/*
 * Used in flatMap after a typed search: it applies the list with no fixed location, so the marker
 * moves to the first address, and then switches the stream to the time-zone query for that spot.
 */
package app.map;

import io.reactivex.functions.Function;

import java.util.List;

public final class GeocodeResultMapper implements Function {
    public final MapActivity activity;

    public GeocodeResultMapper(final MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object apply(final Object results) {
        final List res = (List) results;
        final MapActivity activity = this.activity;
        activity.applyGeocodeResults(res, null, true, false);
        return activity.queryTimeZone();
    }

}

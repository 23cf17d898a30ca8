/*
 * Combines the time-zone ID and the reverse-geocoding results of a location search once both have
 * arrived. It stores the ID on both the marker and pointer locations, applies the address list,
 * and posts a DispatchRunnable with code 7 and the ID to the UI thread.
 */
package app.map;

import com.google.android.gms.maps.model.LatLng;

import helpers.DispatchRunnable;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class GeocodeZipFunction implements BiFunction {
    public final MapActivity activity;
    public final LatLng latLng;
    public final boolean animate;
    public final boolean fromSearch;

    public GeocodeZipFunction(final MapActivity activity, final LatLng latLng, final boolean animate, final boolean fromSearch) {
        this.activity = activity;
        this.latLng = latLng;
        this.animate = animate;
        this.fromSearch = fromSearch;
    }

    @Override
    public final Object apply(final Object zoneId, final Object geoResults) {
        final String timeZoneID = (String) zoneId;
        final MapActivity activity = this.activity;
        activity.markerLocation.timeZoneId = timeZoneID;
        activity.pointerLocation.timeZoneId = timeZoneID;
        // Passing latLng keeps the marker on the searched coordinates, so only the address details
        // come from the result.
        activity.applyGeocodeResults((List) geoResults, latLng, this.animate, fromSearch);
        activity.runOnUiThread(new DispatchRunnable(this.activity, 7, timeZoneID));
        // RxJava 2 turns a null from a zipper into an error, so the ID is passed on.
        return timeZoneID;
    }
}

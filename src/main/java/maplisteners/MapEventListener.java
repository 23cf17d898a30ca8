package maplisteners;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.teltero.evdavio.locationsetting.LocationNewActivity;
import com.teltero.evdavio.map.MapActivity;

/**
 * The map screen's map listeners: kind 0 a click on the marker zooms in on it, kind 1 a click on
 * its info window opens the new-location form with the marker (request 657, whose result
 * MapActivity takes as its saved marker), kind 2 a click on the map moves the marker there.
 */
public final class MapEventListener implements GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapClickListener {
    public final MapActivity activity;
    public final int kind;

    public MapEventListener(final MapActivity activity, final int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final boolean onMarkerClick(final Marker marker) {
        activity.moveToMarker(true);
        return false;
    }

    @Override
    public final void onInfoWindowClick(final Marker marker) {
        Intent intent = new Intent(activity, LocationNewActivity.class);
        intent.putExtra("saved_location_item", activity.markerLocation);
        activity.startActivityForResult(intent, 657);
    }

    @Override
    public final void onMapClick(final LatLng point) {
        activity.searchLocation(point, true, false);
    }
}

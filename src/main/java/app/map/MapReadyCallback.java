package app.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

/**
 * Hands the map to the activity once it is ready: applies the saved map type (pref map_type,
 * written by AppUtils.setMapType), registers the camera-idle and map-loaded hooks and lets the
 * subclass set the map up.
 */
public final class MapReadyCallback implements OnMapReadyCallback {
    public final MapActivity activity;

    public MapReadyCallback(final MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMapReady(final GoogleMap map) {
        final MapActivity activity = this.activity;
        activity.map = map;
        map.setMapType(activity.getSharedPreferences("EvdaVioPrefs", Context.MODE_PRIVATE)
                .getInt("map_type", GoogleMap.MAP_TYPE_NORMAL));
        map.setOnCameraIdleListener(activity::onCameraIdle);
        map.setOnMapLoadedCallback(activity::onMapLoaded);
        activity.setupMap();
    }
}

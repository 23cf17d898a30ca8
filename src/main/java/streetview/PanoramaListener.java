package streetview;

import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.teltero.evdavio.map.StreetViewActivity;

/**
 * The street view screen's panorama listeners: kind 0 hears of the panorama's location, kind 1 of
 * its camera.
 */
public final class PanoramaListener implements StreetViewPanorama.OnStreetViewPanoramaChangeListener,
        StreetViewPanorama.OnStreetViewPanoramaCameraChangeListener {
    public final StreetViewActivity activity;
    public final int kind;

    public PanoramaListener(final StreetViewActivity activity, final int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onStreetViewPanoramaChange(final StreetViewPanoramaLocation location) {
        activity.onLocationLoaded(location);
    }

    @Override
    public final void onStreetViewPanoramaCameraChange(final StreetViewPanoramaCamera camera) {
        activity.updateCamera(camera);
    }
}

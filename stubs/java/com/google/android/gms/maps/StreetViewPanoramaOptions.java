package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

/**
 * Stand-in for Google Maps' StreetViewPanoramaOptions (play-services-maps is not served): where
 * the panorama opens and its first camera.
 */
public final class StreetViewPanoramaOptions {
    LatLng position;
    StreetViewPanoramaCamera camera = new StreetViewPanoramaCamera(0, 0, 0);

    public StreetViewPanoramaOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public StreetViewPanoramaOptions panoramaCamera(StreetViewPanoramaCamera camera) {
        this.camera = camera;
        return this;
    }
}

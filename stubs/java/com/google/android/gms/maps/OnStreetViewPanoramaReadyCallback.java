package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' OnStreetViewPanoramaReadyCallback (play-services-maps is not served).
 */
public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}

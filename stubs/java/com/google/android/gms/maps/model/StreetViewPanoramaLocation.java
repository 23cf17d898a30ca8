package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' StreetViewPanoramaLocation (play-services-maps is not served): where
 * the shown panorama was taken.
 */
public final class StreetViewPanoramaLocation {
    public final LatLng position;

    public StreetViewPanoramaLocation(LatLng position) {
        this.position = position;
    }
}

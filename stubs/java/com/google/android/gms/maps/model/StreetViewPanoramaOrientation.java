package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' StreetViewPanoramaOrientation (play-services-maps is not served): the
 * tilt and bearing (degrees) of a point of the panorama.
 */
public final class StreetViewPanoramaOrientation {
    public final float tilt;
    public final float bearing;

    public StreetViewPanoramaOrientation(float tilt, float bearing) {
        this.tilt = tilt;
        this.bearing = bearing;
    }
}

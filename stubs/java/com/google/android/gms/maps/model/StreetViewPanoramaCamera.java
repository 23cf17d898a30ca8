package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' StreetViewPanoramaCamera (play-services-maps is not served): zoom,
 * tilt and bearing (degrees) of the panorama's view.
 */
public final class StreetViewPanoramaCamera {
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public StreetViewPanoramaCamera(float zoom, float tilt, float bearing) {
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}

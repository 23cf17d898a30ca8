package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for Google Maps' Polyline (play-services-maps is not served): a line the map holds.
 */
public final class Polyline {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }
}

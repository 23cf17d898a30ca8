package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' LatLngBounds (play-services-maps is not served): the south-west and
 * north-east corners of an area.
 */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /**
     * The edges of the smallest area holding the included points. The caller starts it empty
     * (south +infinity, north -infinity, west and east NaN); longitudes may wrap across 180°.
     */
    public static final class Builder {
        public double south;
        public double north;
        public double west;
        public double east;

        public void include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double longitude = point.longitude;
            if (Double.isNaN(west)) {
                west = longitude;
                east = longitude;
            } else if (!(west <= east ? west <= longitude && longitude <= east : west <= longitude || longitude <= east)) {
                // Widen on the side that needs the smaller step, going east or west round the
                // globe.
                if (((west - longitude) + 360) % 360 < ((longitude - east) + 360) % 360) {
                    west = longitude;
                } else {
                    east = longitude;
                }
            }
        }
    }
}

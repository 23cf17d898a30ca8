package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Maps' CameraUpdate (play-services-maps is not served): a new target, with
 * a zoom level or an area to fit into a size.
 */
public final class CameraUpdate {
    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;
    final int width;
    final int height;
    final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    /** The camera after this update, in Web Mercator with 256-pixel tiles as the maps SDK draws. */
    CameraPosition apply(CameraPosition current) {
        if (bounds == null) {
            return new CameraPosition(target, Float.isNaN(zoom) ? current.zoom : zoom);
        }
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360;
        }
        double south = GoogleMap.mercatorY(bounds.southwest.latitude);
        double north = GoogleMap.mercatorY(bounds.northeast.latitude);
        double zoomX = log2((width - 2.0 * padding) / 256.0 / Math.max(lngSpan / 360.0, 1e-9));
        double zoomY = log2((height - 2.0 * padding) / 256.0 / Math.max(Math.abs(south - north), 1e-9));
        float fit = (float) Math.max(0, Math.min(GoogleMap.MAX_ZOOM, Math.min(zoomX, zoomY)));
        LatLng center = new LatLng(GoogleMap.latitudeOf((south + north) / 2),
                bounds.southwest.longitude + lngSpan / 2);
        return new CameraPosition(center, fit);
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}

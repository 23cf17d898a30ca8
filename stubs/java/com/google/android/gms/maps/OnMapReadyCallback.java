package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' OnMapReadyCallback (play-services-maps is not served).
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

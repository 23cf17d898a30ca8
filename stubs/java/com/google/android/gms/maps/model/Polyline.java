package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Polyline (play-services-maps is not served): a line the map holds.
 */
public final class Polyline {
}

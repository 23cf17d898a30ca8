package model;

/**
 * A place on the earth, or the sun's place in the sky: latitude and longitude in degrees.
 */
public class GeoPosition extends EclipticCoords {
    public GeoPosition() {
    }

    public GeoPosition(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}

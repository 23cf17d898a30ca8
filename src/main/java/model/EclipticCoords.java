package model;

import java.io.Serializable;

/**
 * A pair of spherical coordinates in degrees: ecliptic, equatorial (right ascension, declination)
 * or horizontal (azimuth, altitude), as each caller of SunCalc uses it.
 */
public class EclipticCoords implements Serializable {
    public double longitude;
    public double latitude;

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}

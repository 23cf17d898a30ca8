package model;

/**
 * A place the sun is shown for: a saved location, a city or a position fix.
 */
public class LocationItem extends GeoPosition {
    public int id;
    public String name;
    public String country;
    public String adminDiv;
    public String timeZoneId;
    public float accuracy;

    public String getCityName() {
        return name;
    }

    public String displayName() {
        return country == null || country.isEmpty() ? name : name + ", " + country;
    }
}

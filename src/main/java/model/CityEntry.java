package model;

/**
 * A row of the bundled city database as the search list shows it.
 */
public class CityEntry {
    public int id;
    public String name;
    public String city;
    public String region;
    public String country;
}

package model;

/**
 * Sidereal angles in degrees of rise, transit, set and anti-transit.
 */
public class RiseSetAngles {
    public double rise;
    public double transit;
    public double set;
    public double antiTransit;

    public double valueAt(int index) {
        switch (index) {
            case 0:
                return rise;
            case 1:
                return transit;
            case 2:
                return set;
            default:
                return antiTransit;
        }
    }
}

package model;

import java.io.Serializable;
import java.util.Date;

/**
 * What SunCalc.computeSunTimes works out for a place and a moment.
 */
public class SolarCalculation implements Serializable {
    public Date date;
    public JulianInfo julianInfo;
    public EclipticCoords sunEquatorial;
    public EclipticCoords sunHorizontal;
    public EphemerisData riseSetArc;
    public EventTimes sunTimes;
    public EventTimes twilightTimes;
    public EclipticCoords location;
    public boolean calculated;
}

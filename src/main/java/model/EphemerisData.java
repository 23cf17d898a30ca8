package model;

import java.io.Serializable;

/**
 * The sun's equatorial position with its hour angle and day and night arcs, in degrees.
 */
public class EphemerisData implements Serializable {
    public double rightAscension;
    public double declination;
    public double hourAngle;
    public double semiDiurnalArc;
    public double semiNocturnalArc;
    public boolean risesAndSets;
}

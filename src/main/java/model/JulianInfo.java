/*
 * A Julian day with its century term, nutation, obliquity and ramcGreenwich value.
 */
package model;

import java.io.Serializable;

public class JulianInfo implements Serializable {
    public double julianDay;
    public double centuryTerm;
    public double nutationLongitude;
    public double nutationObliquity;
    public double obliquity;
    public double ramcGreenwich;
}

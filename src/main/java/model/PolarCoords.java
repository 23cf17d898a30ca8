package model;

/**
 * A point as an angle x in radians and a radius y, or as rectangular x and y.
 */
public class PolarCoords {
    public double x;
    public double y;
}

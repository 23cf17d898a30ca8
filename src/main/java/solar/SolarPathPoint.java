package solar;

/**
 * One sample of the sun's path: minutes after midnight, azimuth and elevation in degrees.
 */
public final class SolarPathPoint {
    public int minutes;
    public double azimuth;
    public double elevation;
}

/*
 * Three rectangular components, x, y and z, held as plain fields.
 */
package model;

public class Vector3 {
    public double x;
    public double y;
    public double z;
}

/*
 * Mutable holder pairing a touch pointer id with x and y offsets.
 */
package slider;

public final class DragPosition {
    public int pointerId;
    public float offsetX, offsetY;
}

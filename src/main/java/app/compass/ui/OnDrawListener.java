package app.compass.ui;

/**
 * What CompassView holds as its draw listener: the compass screen's MainActivityDateListener, through
 * which onDraw reaches the screen.
 */
public interface OnDrawListener {
}

package app.map;

/**
 * Holds the activity for the map-ready notification and adds no behaviour.
 */
public final class MapReadyCallback {
    public final MapActivity activity;

    public MapReadyCallback(final MapActivity activity) {
        this.activity = activity;
    }
}

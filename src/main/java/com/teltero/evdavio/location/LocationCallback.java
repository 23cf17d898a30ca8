package com.teltero.evdavio.location;

/**
 * Told by LocationTask whether the device's location service is on.
 */
public interface LocationCallback {
    void onLocationTaskDone(boolean locationEnabled);
}

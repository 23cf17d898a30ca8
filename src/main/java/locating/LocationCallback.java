package locating;

import android.location.Location;

/**
 * Receives the fix that LocationHelper.requestLocation finds, or null when none came in time.
 */
public interface LocationCallback {
    void onLocationResult(Location location);
}

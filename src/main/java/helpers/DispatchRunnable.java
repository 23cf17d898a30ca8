package helpers;

import com.google.android.gms.maps.CameraUpdate;

import app.map.MapActivity;

/**
 * Hands a result of a worker thread to the map screen on the main thread: kind 7 a time zone ID,
 * kind 8 a camera update to animate to.
 */
public final class DispatchRunnable implements Runnable {
    public final MapActivity activity;
    public final int kind;
    public final Object value;

    public DispatchRunnable(final MapActivity activity, final int kind, final Object value) {
        this.activity = activity;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void run() {
        if (kind == 7) {
            activity.onTimeZoneChanged((String) value);
        } else if (activity.map != null) {
            activity.map.animateCamera((CameraUpdate) value);
        }
    }
}

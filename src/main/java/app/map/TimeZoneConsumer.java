/*
 * Registered by queryTimeZone in doOnNext to record each successful lookup in the activity. It
 * stores the ID together with the coordinates the query was made for, and later queries measure
 * their distance from those coordinates to decide whether to reuse the ID.
 */
package app.map;

import android.util.Log;

import io.reactivex.functions.Consumer;

public final class TimeZoneConsumer implements Consumer {
    public final MapActivity activity;
    public final double latitude;
    public final double longitude;

    public TimeZoneConsumer(final MapActivity activity, final double latitude, final double longitude) {
        this.activity = activity;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final void accept(Object value) {
        final MapActivity activity = this.activity;
        final double latitude = this.latitude;
        final double longitude = this.longitude;
        final String timeZoneID = (String) value;
        Log.d("TimeZone", "Time Zone ID: " + timeZoneID);
        // queryTimeZone reads these three fields under the same lock, so a reader never sees an ID
        // paired with the coordinates of a different query.
        synchronized (activity) {
            activity.timeZoneId = timeZoneID;
            activity.timeZoneLatitude = latitude;
            activity.timeZoneLongitude = longitude;
        }
    }
}

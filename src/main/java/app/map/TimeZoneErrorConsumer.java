/*
 * Logs the message of a failed time-zone or location-search stream and prints its stack trace;
 * nothing else happens.
 */
package app.map;

import android.util.Log;

import io.reactivex.functions.Consumer;

public final class TimeZoneErrorConsumer implements Consumer {
    @Override
    public final void accept(final Object value) {
        final Throwable error = (Throwable) value;
        Log.e("TimeZone", "Error fetching time zone: " + error.getMessage());
        error.printStackTrace();
    }
}

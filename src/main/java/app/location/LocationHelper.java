/*
 * Starts GPS and network updates on the main looper and posts a time-out on a main-looper Handler;
 * whichever comes first ends the request. A fix from a FixListener calls cancel, which removes the
 * time-out and both listeners, then reports that fix. The time-out instead removes both listeners
 * and reports newestKnown. The callback, manager and listeners are fields shared by
 * requestLocation, cancel, onTimeout and the inner listener, so requestLocation must run before
 * any of the others. getLastLocation and toLocationItem need no request and work from last-known
 * fixes only.
 */
package app.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.TimeZone;

import locating.LocationCallback;
import model.LocationItem;

/**
 * Finds the device's position through the GPS and network providers. The first fix that comes in
 * is handed on; after the time-out the newest last-known fix is (or null when there is none).
 */
@SuppressLint("MissingPermission")
public class LocationHelper {
    /**
     * Twenty seconds before falling back to last-known fixes.
     */
    public static final long TIMEOUT_MS = 20000L;

    public Object locationManager;
    public LocationListener gpsListener;
    public LocationListener networkListener;
    public boolean gpsEnabled;
    public boolean networkEnabled;
    public Object receiver;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks in cancel finds the one that was posted.
     */
    private final Runnable timeout = this::onTimeout;

    public void requestLocation(Activity activity, LocationCallback callback) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        locationManager = manager;
        receiver = callback;
        gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Both listeners are made even for a disabled provider, so after requestLocation the
        // removeUpdates calls always get a listener.
        gpsListener = new FixListener();
        networkListener = new FixListener();
        if (gpsEnabled) {
            // Zero minimum time and distance, so the first fix is delivered as soon as the
            // provider has one.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, gpsListener, Looper.getMainLooper());
        }
        if (networkEnabled) {
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, networkListener, Looper.getMainLooper());
        }
        // Posted even when neither provider is on; in that case newestKnown reads neither provider
        // and the callback gets null after 20 s.
        handler.postDelayed(timeout, TIMEOUT_MS);
    }

    /** Stops listening without handing anything on. */
    public void cancel() {
        handler.removeCallbacks(timeout);
        if (locationManager != null) {
            ((LocationManager) locationManager).removeUpdates(gpsListener);
            ((LocationManager) locationManager).removeUpdates(networkListener);
        }
    }

    private void onTimeout() {
        // Both listeners are removed first, so no further updates arrive after this final read.
        ((LocationManager) locationManager).removeUpdates(gpsListener);
        ((LocationManager) locationManager).removeUpdates(networkListener);
        ((LocationCallback) receiver).onLocationResult(newestKnown((LocationManager) locationManager, gpsEnabled, networkEnabled));
    }

    /**
     * The newer by getTime of the two providers' last-known fixes; on equal times the network fix.
     */
    public static Location newestKnown(LocationManager manager, boolean gps, boolean network) {
        Location lastKnownLocation = gps ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
        // Each provider is read only if it was enabled; a disabled one counts as having no fix.
        Location lastKnownLocation2 = network ? manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
        if (lastKnownLocation != null && lastKnownLocation2 != null) {
            return lastKnownLocation.getTime() > lastKnownLocation2.getTime() ? lastKnownLocation : lastKnownLocation2;
        }
        return lastKnownLocation != null ? lastKnownLocation : lastKnownLocation2;
    }

    /** The device's last known position as a location in the device's time zone, or null. */
    public static LocationItem getLastLocation(Activity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return toLocationItem(newestKnown(manager, true, true));
    }

    public static LocationItem toLocationItem(Location location) {
        if (location == null) {
            return null;
        }
        LocationItem item = new LocationItem();
        item.latitude = location.getLatitude();
        item.longitude = location.getLongitude();
        item.accuracy = location.getAccuracy();
        // Uses the device's zone, not one derived from the coordinates.
        item.timeZoneId = TimeZone.getDefault().getID();
        item.name = "";
        return item;
    }

    private final class FixListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            // Cancelling first stops the other provider and the time-out, so only this fix is
            // reported.
            cancel();
            ((LocationCallback) receiver).onLocationResult(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}

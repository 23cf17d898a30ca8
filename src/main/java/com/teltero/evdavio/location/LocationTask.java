package com.teltero.evdavio.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.provider.Settings;

/**
 * Checks off the UI thread whether the GPS or the network location provider is on, and tells the
 * callback on the UI thread.
 */
public class LocationTask extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final LocationCallback callback;

    public LocationTask(Context context, LocationCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    protected void onPostExecute(Boolean locationEnabled) {
        callback.onLocationTaskDone(locationEnabled);
    }

    /** Asks the user to turn location on, in the system's location settings. */
    public static void prompt(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}

package com.teltero.evdavio.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.AsyncTask;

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
}

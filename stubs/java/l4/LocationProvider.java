package l4;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the licensing library's LicenseChecker (obfuscated name LocationProvider). There is
 * no licensing service on this host, so every check ends as the library's does when it cannot bind
 * that service: the policy gets no answer and access is refused with reason RETRY (291).
 */
public class LocationProvider {
    /** The library's Policy.RETRY: no licence answer could be had. */
    public static final int RETRY = 291;

    public final Context context;

    public LocationProvider(Context context) {
        this.context = context;
    }

    public synchronized void check(LocationCallback callback) {
        Log.e("LicenseChecker", "Could not bind to service.");
        callback.b(RETRY);
    }
}

package l4;

import android.content.Context;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

/**
 * Stand-in for the licensing library's LicenseChecker under the obfuscated name the compass screen
 * calls (check = checkAccess): the library-named stand-in does the check, which is always refused.
 */
public class LocationProvider extends LicenseChecker {

    public LocationProvider(Context context) {
        super(context, new ServerManagedPolicy(context, null), null);
    }

    public void check(LocationCallback callback) {
        checkAccess(new LicenseCheckerCallback() {
            @Override
            public void allow(int reason) {
            }

            @Override
            public void dontAllow(int reason) {
                callback.b(reason);
            }

            @Override
            public void applicationError(int errorCode) {
                callback.c(errorCode);
            }
        });
    }
}

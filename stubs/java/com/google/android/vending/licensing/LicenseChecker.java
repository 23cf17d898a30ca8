package com.google.android.vending.licensing;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Play License Verification Library's LicenseChecker (not served here). There is
 * no licensing service on this host and no key, so every check ends as the library's does when it
 * cannot bind that service: the policy gets RETRY, refuses, and the callback's dontAllow runs with
 * reason RETRY. The compass screen reaches it through l4.LocationProvider.
 */
public class LicenseChecker {
    private final Policy policy;

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
        this.policy = policy;
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        Log.e("LicenseChecker", "Could not bind to service.");
        policy.processServerResponse(Policy.RETRY);
        if (policy.allowAccess()) {
            callback.allow(Policy.RETRY);
        } else {
            callback.dontAllow(Policy.RETRY);
        }
    }

    public synchronized void onDestroy() {
    }
}

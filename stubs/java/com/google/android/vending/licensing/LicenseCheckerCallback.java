package com.google.android.vending.licensing;

/**
 * Stand-in for the Play License Verification Library's callback (not served here).
 */
public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}

package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the Play License Verification Library's ServerManagedPolicy (not served here):
 * access is allowed only on a LICENSED answer.
 */
public class ServerManagedPolicy implements Policy {
    private int lastResponse = RETRY;

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }

    @Override
    public void processServerResponse(int response) {
        lastResponse = response;
    }

    @Override
    public boolean allowAccess() {
        return lastResponse == LICENSED;
    }
}

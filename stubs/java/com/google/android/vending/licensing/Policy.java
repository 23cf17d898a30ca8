package com.google.android.vending.licensing;

/**
 * Stand-in for the Play License Verification Library's Policy (not served here): the server's
 * answer codes and what the app is allowed on the last answer.
 */
public interface Policy {
    int LICENSED = 0x0100;
    int RETRY = 0x0123;

    void processServerResponse(int response);

    boolean allowAccess();
}

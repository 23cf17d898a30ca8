package com.google.android.vending.licensing;

/**
 * Stand-in for the Play License Verification Library's AESObfuscator (not served here); the
 * stand-in policy stores nothing, so there is nothing to obfuscate.
 */
public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}

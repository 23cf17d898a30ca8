package l4;

/**
 * Stand-in for the licensing library's LicenseCheckerCallback, under the obfuscated names the app
 * calls: b = dontAllow(reason), c = applicationError(errorCode).
 */
public interface LocationCallback {
    void b(int reason);

    void c(int errorCode);
}

package reporting;

import android.util.Log;

import crashcore.CrashlyticsCore;

/**
 * Stand-in for the crash-reporting service (not served here): reports are written to the log.
 */
public final class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public final CrashlyticsCore core = new CrashlyticsCore();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Throwable error) {
        Log.e("ErrorReporter", "reported", error);
    }
}

package sensors;

import android.content.Context;

/**
 * The process-wide holder of the application context, set when the application starts.
 */
public final class AppContext {
    public static AppContext instance;

    public Context applicationContext;
}

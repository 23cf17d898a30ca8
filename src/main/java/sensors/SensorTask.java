package sensors;

import android.content.Context;

/**
 * The process-wide holder of the application context, set when the application starts.
 */
public final class SensorTask {
    public static SensorTask instance;

    public Context applicationContext;

    public SensorTask(int kind, boolean flag) {
    }
}

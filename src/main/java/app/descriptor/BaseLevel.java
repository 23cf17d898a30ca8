/*
 * Abstract base whose constructor hands an integer value to its superclass.
 */
package app.descriptor;

import com.google.android.gms.internal.measurement.b4_2;

public abstract class BaseLevel extends b4_2 {
    public BaseLevel(final int value) {
        super(value);
    }
}

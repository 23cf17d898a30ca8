/*
 * Abstract base whose no-argument constructor always passes 0 to its superclass.
 */
package app.descriptor;

import com.google.android.gms.internal.measurement.b4_2;

public abstract class BaseOption extends b4_2 {
    protected BaseOption() {
        super(0);
    }
}

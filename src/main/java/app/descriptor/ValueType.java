/*
 * Value type offering two shared constants, both separate instances built with value 10.
 */
package app.descriptor;

import com.google.android.gms.internal.measurement.b4_2;

public final class ValueType extends b4_2 {
    public ValueType(final int value) {
        super(value);
    }

    public static final ValueType TYPE_FIRST = new ValueType(10);
    public static final ValueType TYPE_SECOND = new ValueType(10);
}

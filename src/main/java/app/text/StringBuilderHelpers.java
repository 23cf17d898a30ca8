/*
 * Declares an abstract class with no members of its own, extending l4_2.
 */
package app.text;

import com.google.android.gms.internal.measurement.l4_2;

public abstract class StringBuilderHelpers extends l4_2 {
}

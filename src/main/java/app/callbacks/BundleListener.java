/*
 * Callback contract that receives a Bundle together with a string.
 */
package app.callbacks;

import android.os.Bundle;

public interface BundleListener {
    void apply(Bundle bundle, String str);
}

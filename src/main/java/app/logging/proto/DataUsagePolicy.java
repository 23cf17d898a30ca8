/*
 * Enumerates data usage policies, with UNRECOGNIZED standing for codes outside the known set.
 */
package app.logging.proto;

import android.util.SparseArray;

public enum DataUsagePolicy {
    DEFAULT,
    UNMETERED_ONLY,
    UNMETERED_OR_DAILY,
    FAST_IF_RADIO_AWAKE,
    NEVER,
    UNRECOGNIZED;

    static {
        // Value-to-constant map; built but not kept
        SparseArray<DataUsagePolicy> sparseArray = new SparseArray<>();
        // Known policies get codes 0 to 4 in declaration order, and UNRECOGNIZED gets -1.
        sparseArray.put(0, DEFAULT);
        sparseArray.put(1, UNMETERED_ONLY);
        sparseArray.put(2, UNMETERED_OR_DAILY);
        sparseArray.put(3, FAST_IF_RADIO_AWAKE);
        sparseArray.put(4, NEVER);
        sparseArray.put(-1, UNRECOGNIZED);
    }
}

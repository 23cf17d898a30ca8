/*
 * Holds the suspended state of PreferencesStore.read and calls read again, passing itself, when
 * resumed.
 */
package app.preferences;

import v6.c;

public final class PreferencesReadContinuation extends c {
    public PreferencesStore cachedStore;
    public Object result;
    public int label;
    public final PreferencesStore store;

    public PreferencesReadContinuation(PreferencesStore preferencesStore, c cVar) {
        super(cVar);
        this.store = preferencesStore;
    }

    @Override
    public final Object n(Object obj) {
        this.result = obj;
        // Sets the sign bit of label and keeps its lower bits, then calls read with a null first
        // argument and this object.
        this.label |= Integer.MIN_VALUE;
        return this.store.read(null, this);
    }
}

/*
 * Adapter type with no members of its own, offering one shared EMPTY instance.
 */
package app.view;

import support.AdapterBase;

public final class DefaultViewAdapter extends AdapterBase {
    public static final DefaultViewAdapter EMPTY = new DefaultViewAdapter();
}

/*
 * Adapter type that adds nothing to its AdapterBase superclass.
 */
package app.view;

import support.AdapterBase;

public final class ViewAdapter extends AdapterBase {
}

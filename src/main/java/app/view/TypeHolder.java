/*
 * Immutable holder for a single Class reference set at construction.
 */
package app.view;

public final class TypeHolder {
    public final Class type;

    public TypeHolder(final Class type) {
        this.type = type;
    }
}

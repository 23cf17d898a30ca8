/*
 * Stateless Key that exposes one shared INSTANCE.
 */
package coroutines;

public final class DefaultKey implements Key {
    public static final DefaultKey INSTANCE = new DefaultKey();
}

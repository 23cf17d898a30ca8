package registry;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Play library's component registry that the 3D screens leave when they are
 * destroyed (Play services are not served here): a set of registered components.
 */
public final class ComponentRegistry {
    public static ComponentRegistry instance;

    public final Set<Object> components;

    public ComponentRegistry(int capacity) {
        components = new HashSet<>(capacity);
    }

    public void unregister(Object component) {
        components.remove(component);
    }
}

/*
 * Exposes one Motion, created when the class initializes, through a static field.
 */
package app.shared;

import motion.Motion;

public abstract class SharedInstances {
    public static final Motion instance = new Motion();
}

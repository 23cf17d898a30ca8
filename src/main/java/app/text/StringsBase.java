/*
 * Declares an abstract class with no members of its own, extending OpenCallback.
 */
package app.text;

public abstract class StringsBase extends OpenCallback {
}

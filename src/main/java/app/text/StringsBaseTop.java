/*
 * Declares an abstract class with no members of its own, extending StringsBase.
 */
package app.text;

public abstract class StringsBaseTop extends StringsBase {
}

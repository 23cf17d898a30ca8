package util;

/**
 * Builds text around a number, e.g. a statement that ends with an id.
 */
public final class StringUtil {
    public static String wrap(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }
}

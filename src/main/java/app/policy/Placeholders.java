/*
 * Exposes a zero starting-index constant and compiles a dollar-brace pattern at class load.
 */
package app.policy;

import java.util.regex.Pattern;

public abstract class Placeholders {
    public static final int initialIndex = 0;

    static {
        Pattern.compile("\\$\\{(.*?)\\}");
    }
}

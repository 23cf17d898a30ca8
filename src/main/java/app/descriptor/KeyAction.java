/*
 * Key-action type offering five shared constants, each a separate instance built with the same
 * value 10, so the passed value does not tell them apart.
 */
package app.descriptor;

public final class KeyAction extends BaseKeyAction {
    public KeyAction(final int value) {
        super(value);
    }

    public static final KeyAction ACTION_ONE = new KeyAction(10);
    public static final KeyAction ACTION_TWO = new KeyAction(10);
    public static final KeyAction ACTION_THREE = new KeyAction(10);
    public static final KeyAction ACTION_FOUR = new KeyAction(10);
    public static final KeyAction ACTION_FIVE = new KeyAction(10);
}

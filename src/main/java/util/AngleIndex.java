package util;

/**
 * Maps the 1-based kinds the callers pass to 0-based positions: an event kind to its index in
 * RiseSetAngles (1 rise, 2 transit, 3 set, 4 anti-transit), and a drawing kind to its ordinal.
 */
public final class AngleIndex {
    public static int indexOf(int kind) {
        return kind - 1;
    }

    public static int ordinal(int kind) {
        return kind - 1;
    }
}

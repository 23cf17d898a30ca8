/*
 * Level type offering four shared constants, each a separate instance constructed with the same
 * value 10.
 */
package app.descriptor;

public final class Level extends BaseLevel {
    public Level(final int value) {
        super(value);
    }

    public static final Level LEVEL_ONE = new Level(10);
    public static final Level LEVEL_TWO = new Level(10);
    public static final Level LEVEL_THREE = new Level(10);
    public static final Level LEVEL_FOUR = new Level(10);
}

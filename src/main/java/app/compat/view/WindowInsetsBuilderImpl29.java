package app.compat.view;

/**
 * Adds nothing; both constructors defer entirely to WindowInsetsBuilderImpl.
 */
public final class WindowInsetsBuilderImpl29 extends WindowInsetsBuilderImpl {
    public WindowInsetsBuilderImpl29() {
    }

    public WindowInsetsBuilderImpl29(InsetsWrapper windowInsetsCompat) {
        super(windowInsetsCompat);
    }
}

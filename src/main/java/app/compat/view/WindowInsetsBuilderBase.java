package app.compat.view;

public abstract class WindowInsetsBuilderBase {
    public WindowInsetsBuilderBase() {
        this(new InsetsWrapper());
    }

    /**
     * Empty, yet subclasses call it before building, so setup added here runs first.
     */
    public final void initialize() {
    }

    public abstract InsetsWrapper buildInsets();

    public WindowInsetsBuilderBase(InsetsWrapper windowInsetsCompat) {
    }
}

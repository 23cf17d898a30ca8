package app.compat.view;

import android.view.WindowInsets;

import graphics.InsetValues;

public class WindowInsetsBuilderImpl extends WindowInsetsBuilderBase {
    public final WindowInsets.Builder builder;

    public void setStableInsets(InsetValues stableInsets) {
        this.builder.setStableInsets(stableInsets.toPlatform());
    }

    public void setSystemWindowInsets(InsetValues systemWindowInsets) {
        this.builder.setSystemWindowInsets(systemWindowInsets.toPlatform());
    }

    @Override
    public InsetsWrapper buildInsets() {
        // initialize runs before build, so base-class setup always precedes it.
        initialize();
        InsetsWrapper windowInsetsCompat = InsetsWrapper.wrap(this.builder.build(), null);
        // Overridden insets are cleared on every build.
        windowInsetsCompat.impl.setOverriddenInsets(null);
        return windowInsetsCompat;
    }

    /**
     * Implicit super() still creates a fresh InsetsWrapper.
     */
    public WindowInsetsBuilderImpl() {
        this.builder = new WindowInsets.Builder();
    }

    public WindowInsetsBuilderImpl(InsetsWrapper windowInsetsCompat) {
        super(windowInsetsCompat);
        WindowInsets.Builder builder;
        WindowInsets windowInsets = windowInsetsCompat.unwrap();
        // Existing platform insets are copied when present; otherwise the builder starts empty.
        if (windowInsets != null) {
            builder = new WindowInsets.Builder(windowInsets);
        } else {
            builder = new WindowInsets.Builder();
        }
        this.builder = builder;
    }
}

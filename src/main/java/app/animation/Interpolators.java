package app.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import easing.Easing;

public abstract class Interpolators {
    // Created during class initialization but not kept
    static {
        new LinearInterpolator();
    }

    /**
     * Fields and static blocks run top to bottom on first use of the class, so these Easings are
     * built between the two interpolators.
     */
    public static final Easing easeStandard = new Easing(Easing.STANDARD_CURVE);
    public static final Easing easeAccelerate = new Easing(Easing.ACCELERATE_CURVE);
    public static final Easing easeDecelerate = new Easing(Easing.DECELERATE_CURVE);

    // Created during class initialization but not kept
    static {
        new DecelerateInterpolator();
    }
}

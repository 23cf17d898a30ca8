/*
 * Groups view property animators so they start and cancel together, sharing one optional duration,
 * interpolator and listener. start pushes the shared settings onto each entry in animators just
 * before starting its view's animation, then sets isStarted; cancel cancels every entry and clears
 * the flag. isStarted guards both calls, so a repeated start or cancel does nothing until the
 * other one runs.
 */
package app.animation;

import app.compat.view.AnimatorCallback;
import app.compat.view.ViewAnimatorListener;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.e4_2;

import java.util.ArrayList;
import java.util.Iterator;

public final class AnimationSet {

    public Interpolator interpolator;
    public AnimatorCallback listener;
    public boolean isStarted;
    /**
     * A negative value means no shared duration; start applies only values of zero or more.
     */
    public long duration = -1;

    public final e4_2 proxyListener = new e4_2(this);

    public final ArrayList animators = new ArrayList();

    public final void cancel() {
        if (!this.isStarted) {
            return;
        }
        Iterator it = this.animators.iterator();
        while (it.hasNext()) {
            ((ViewAnimatorListener) it.next()).cancel();
        }
        this.isStarted = false;
    }

    public final void start() {
        if (this.isStarted) {
            return;
        }
        Iterator it = this.animators.iterator();
        while (it.hasNext()) {
            ViewAnimatorListener viewPropertyAnimatorCompat = (ViewAnimatorListener) it.next();
            long duration = this.duration;
            if (duration >= 0) {
                viewPropertyAnimatorCompat.setDuration(duration);
            }
            Interpolator interpolator = this.interpolator;
            if (interpolator != null) {
                View view = (View) viewPropertyAnimatorCompat.viewRef.get();
                if (view != null) {
                    view.animate().setInterpolator(interpolator);
                }
            }
            // The shared listener is never set on an animator directly; each one gets
            // proxyListener, which is built with this set.
            if (this.listener != null) {
                viewPropertyAnimatorCompat.setListener(this.proxyListener);
            }
            View view2 = (View) viewPropertyAnimatorCompat.viewRef.get();
            if (view2 != null) {
                view2.animate().start();
            }
        }
        this.isStarted = true;
    }
}

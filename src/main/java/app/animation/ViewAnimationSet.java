package app.animation;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.nme_2;
import androidx.core.view.nqn_2;

import java.util.ArrayList;

/**
 * Starts or cancels a group of view animators at once; the started flag makes repeated start or
 * cancel calls no-ops.
 */
public final class ViewAnimationSet {
    public final ArrayList animators = new ArrayList();
    public nme_2 listener;
    public final ViewAnimatorListener listenerAdapter = new ViewAnimatorListener(this);
    public Interpolator interpolator;
    public long startDelay = -1L;
    public boolean started = false;

    public final void start() {
        if (started) {
            return;
        }

        ArrayList animators = this.animators;
        for (nqn_2 animator : (ArrayList<nqn_2>) animators) {
            // The default of -1 means no delay is passed on; zero is passed.
            if (startDelay >= 0) {
                animator.naj(startDelay);
            }

            Interpolator interpolator = this.interpolator;
            if (interpolator != null) {
                View v = (View) animator.ncd.get();
                if (v != null) {
                    v.animate().setInterpolator(interpolator);
                }
            }

            if (listener != null) {
                animator.nwy(listenerAdapter);
            }

            // The view is looked up again here; a view that has gone null is skipped without
            // stopping the rest of the set.
            View v = (View) animator.ncd.get();
            if (v != null) {
                v.animate().start();
            }
        }

        // Set only after every animator is handled, so an exception inside the loop leaves the set
        // startable again.
        started = true;
    }

    public final void cancel() {
        if (!started) {
            return;
        }

        ArrayList animators = this.animators;
        for (nqn_2 animator : (ArrayList<nqn_2>) animators) {
            animator.nan();
        }

        started = false;
    }

}

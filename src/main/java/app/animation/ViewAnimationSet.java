/*
 * Groups view property animators so they share one start delay, interpolator and listener and can
 * be started or cancelled together. start applies the shared settings to each animator before
 * starting it, and the started flag makes repeated start or cancel calls do nothing until the
 * state flips.
 */
package app.animation;

import android.view.animation.Interpolator;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import java.util.ArrayList;

public final class ViewAnimationSet {
    /**
     * Raw list; start and cancel cast each element to ViewPropertyAnimatorCompat, so anything else
     * here fails with a ClassCastException.
     */
    public final ArrayList animators = new ArrayList();
    public ViewPropertyAnimatorListener listener;
    /**
     * Adapter handed to every animator in place of the caller's listener, and only when listener
     * is non-null.
     */
    public final ViewAnimatorListener listenerAdapter = new ViewAnimatorListener(this);
    public Interpolator interpolator;
    /**
     * Negative means unset, so animators keep their own delay; zero or more is applied to each
     * one.
     */
    public long startDelay = -1L;
    public boolean started = false;

    public final void start() {
        if (started) {
            return;
        }

        ArrayList animators = this.animators;
        for (ViewPropertyAnimatorCompat animator : (ArrayList<ViewPropertyAnimatorCompat>) animators) {
            if (startDelay >= 0) {
                animator.setStartDelay(startDelay);
            }

            Interpolator interpolator = this.interpolator;
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }

            if (listener != null) {
                animator.setListener(listenerAdapter);
            }

            // A view that has gone away is skipped without stopping the rest of the set.
            animator.start();
        }

        started = true;
    }

    /**
     * Before start, or after an earlier cancel, this returns without touching any animator.
     */
    public final void cancel() {
        if (!started) {
            return;
        }

        ArrayList animators = this.animators;
        for (ViewPropertyAnimatorCompat animator : (ArrayList<ViewPropertyAnimatorCompat>) animators) {
            animator.cancel();
        }

        started = false;
    }

}

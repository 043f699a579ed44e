/*
 * Forwards both visibility checks to a replaceable delegate and answers false to each while none
 * is set, so groups the calculator sees fall through to measuring their children.
 */
package view.tracking;

import android.view.View;

public final class DelegatingVisibilityChecker implements ViewChecker {

    public static final DelegatingVisibilityChecker INSTANCE = new DelegatingVisibilityChecker();
    /**
     * Public and mutable; each call reads it once into a local.
     */
    public ViewChecker delegate;

    @Override
    public final boolean accepts(View view) {
        ViewChecker viewChecker = this.delegate;
        if (viewChecker != null) {
            return viewChecker.accepts(view);
        }
        return false;
    }

    @Override
    public final boolean isStable(View view) {
        ViewChecker viewChecker = this.delegate;
        if (viewChecker != null) {
            return viewChecker.isStable(view);
        }
        return false;
    }
}

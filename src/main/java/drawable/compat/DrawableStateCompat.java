/*
 * Static pass-throughs for a drawable's auto-mirroring and alpha, and for getting the child
 * drawable out of a container state or an inset drawable.
 */
package drawable.compat;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.InsetDrawable;

public abstract class DrawableStateCompat {

    public static void setAutoMirrored(Drawable drawable, boolean mirrored) {
        drawable.setAutoMirrored(mirrored);
    }

    public static boolean isAutoMirrored(Drawable drawable) {
        return drawable.isAutoMirrored();
    }

    /**
     * The index goes straight to the container state, so an out-of-range index is handled by the
     * framework.
     */
    public static Drawable getContainerChild(DrawableContainer.DrawableContainerState state, int index) {
        return state.getChild(index);
    }

    /**
     * Returns the drawable that the inset wraps, not the inset itself.
     */
    public static Drawable getInsetChild(InsetDrawable insetDrawable) {
        return insetDrawable.getDrawable();
    }

    public static int getAlpha(Drawable drawable) {
        return drawable.getAlpha();
    }
}

/*
 * Static pass-throughs that read and set a drawable's layout direction. The setter returns the
 * framework's boolean result unchanged.
 */
package drawable.compat;

import android.graphics.drawable.Drawable;

public abstract class DrawableLayoutCompat {

    public static int getLayoutDirection(Drawable drawable) {
        return drawable.getLayoutDirection();
    }

    public static boolean setLayoutDirection(Drawable drawable, int layoutDirection) {
        return drawable.setLayoutDirection(layoutDirection);
    }
}

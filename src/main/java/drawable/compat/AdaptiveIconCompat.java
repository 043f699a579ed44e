/*
 * Thin static wrappers over the framework's adaptive icon APIs. One makes an Icon from a bitmap,
 * and the other makes an AdaptiveIconDrawable from two layers.
 */
package drawable.compat;

import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;

public abstract class AdaptiveIconCompat {

    public static Icon createAdaptiveIcon(Bitmap bitmap) {
        return Icon.createWithAdaptiveBitmap(bitmap);
    }

    /**
     * The background layer must be passed first and the foreground second, matching the framework
     * constructor.
     */
    public static Drawable createAdaptiveIconDrawable(Drawable backgroundDrawable, Drawable foregroundDrawable) {
        return new AdaptiveIconDrawable(backgroundDrawable, foregroundDrawable);
    }
}

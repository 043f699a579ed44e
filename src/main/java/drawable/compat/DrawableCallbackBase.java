/*
 * Abstract Drawable that is also a Drawable.Callback and CompatMarker; subclasses must implement
 * onDrawableChanged.
 */
package drawable.compat;

import android.graphics.drawable.Drawable;

public abstract class DrawableCallbackBase extends Drawable implements Drawable.Callback, CompatMarker {

    public abstract void onDrawableChanged(Drawable d);
}

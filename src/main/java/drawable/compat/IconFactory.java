/*
 * Builds an adaptive Icon whose bitmap is loaded from a content URI.
 */
package drawable.compat;

import android.graphics.drawable.Icon;
import android.net.Uri;

public abstract class IconFactory {

    public static Icon createAdaptiveIconFromUri(Uri uri) {
        return Icon.createWithAdaptiveBitmapContentUri(uri);
    }
}

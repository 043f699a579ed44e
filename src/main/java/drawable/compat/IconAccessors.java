/*
 * Reads an Icon's type, resource package, resource id and URI through parameters typed as Object.
 */
package drawable.compat;

import android.graphics.drawable.Icon;
import android.net.Uri;

public abstract class IconAccessors {

    /**
     * Each accessor casts its argument to Icon, so passing anything else throws
     * ClassCastException.
     */
    public static int getIconType(Object iconObj) {
        return ((Icon)iconObj).getType();
    }

    public static String getResPackage2(Object iconObj) {
        return ((Icon)iconObj).getResPackage();
    }

    public static int getResId2(Object iconObj) {
        return ((Icon)iconObj).getResId();
    }

    public static Uri getIconUri(Object iconObj) {
        return ((Icon)iconObj).getUri();
    }

}

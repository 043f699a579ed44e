/*
 * Calls ViewGroup.suppressLayout directly on API 29 and later. On older levels it keeps trying
 * until the first NoSuchMethodError clears layoutSuppressAvailable, after which calls do nothing.
 */
package app.core;

import android.os.Build;
import android.view.ViewGroup;

public abstract class ViewGroupCompat {
    public static boolean layoutSuppressAvailable = true;

    public static void suppressLayout(ViewGroup viewGroup, boolean suppress) {
        if (Build.VERSION.SDK_INT >= 29) {
            viewGroup.suppressLayout(suppress);
        } else if (layoutSuppressAvailable) {
            try {
                viewGroup.suppressLayout(suppress);
            } catch (NoSuchMethodError e) {
                layoutSuppressAvailable = false;
            }
        }
    }
}

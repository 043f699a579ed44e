/*
 * Tests whether a view is handled and whether it has settled.
 */
package view.tracking;

import android.view.View;

public interface ViewChecker {
    boolean accepts(View view);
    boolean isStable(View view);
}

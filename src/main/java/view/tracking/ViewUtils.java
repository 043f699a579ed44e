/*
 * Supplies the default display size, read once at class load, a reflective handle on ViewGroup's
 * child array, and the offset of a view inside an ancestor.
 */
package view.tracking;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import java.lang.reflect.Field;

import app.core.AppContextHolder;

public abstract class ViewUtils {
    public static final int screenHeight;
    public static final int screenWidth;
    public static Field childrenField;

    static {
        // AppContextHolder.appContext must be set before this class loads. The sizes are final, so
        // later display changes don't update them.
        final Display defaultDisplay = ((WindowManager) AppContextHolder.appContext.getSystemService("window")).getDefaultDisplay();
        screenHeight = defaultDisplay.getHeight();
        screenWidth = defaultDisplay.getWidth();
        try {
            // Private child array of ViewGroup, read via reflection.
            ViewUtils.childrenField = ViewGroup.class.getDeclaredField("mChildren");
            ViewUtils.childrenField.setAccessible(true);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /** Offset of {@code view} inside {@code root}, taking the ancestors' scrolling into account. */
    public static int[] offsetBetween(View view, final View root) {
        int[] offset;
        View current;
        ViewParent viewParent;
        // Each step adds the current view's left and top, moves to its parent, then subtracts that
        // parent's scroll, the root's included. For example, top 50 under a root scrolled by 20
        // gives y 30; view equal to root gives 0, 0.
        for (offset = new int[]{0, 0}, current = view; current != root; current = (View) viewParent, offset[1] -= current.getScrollY(), offset[0] -= current.getScrollX()) {
            offset[1] += current.getTop();
            offset[0] += current.getLeft();
            viewParent = current.getParent();
            // If the parent chain ends before reaching root, the offset is relative to the topmost
            // view reached.
            if (!(viewParent instanceof View)) {
                break;
            }
        }
        return offset;
    }

}

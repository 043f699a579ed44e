/*
 * Computes a view's rectangle relative to a root, clipped to the screen size that ViewUtils reads
 * once, and reuses instances taken from a static pool.
 */
package view.tracking;

import android.view.View;
import android.widget.TextView;

import java.util.LinkedList;

public final class ViewInfo {
    public static final LinkedList pool;
    public int top;
    public int bottom;
    public int left;
    public int right;

    static {
        pool = new LinkedList();
    }

    /** Returns the view's bounds relative to {@code root}, clipped to the screen. */
    public static ViewInfo obtain(final View view, final View root) {
        ViewInfo viewInfo;
        // poll returns null on an empty pool, and then a fresh instance is made.
        if ((viewInfo = (ViewInfo) pool.poll()) == null) {
            viewInfo = new ViewInfo();
        }
        final int[] offsetBetween = ViewUtils.offsetBetween(view, root);
        if (view instanceof TextView) {
            final TextView textView = (TextView) view;
        }
        final int width = view.getWidth();
        final int height = view.getHeight();
        // Left and top are clamped to at least 0, and right and bottom to at most the screen size.
        // For example, x of -20 and width 100 on a 1080 px screen give left 0 and right 80.
        final int clippedLeft = Math.max(0, offsetBetween[0]);
        final int screenWidth = ViewUtils.screenWidth;
        final int x = offsetBetween[0];
        final int clippedRight = Math.min(screenWidth, width + x);
        final int clippedTop = Math.max(0, offsetBetween[1]);
        final int screenHeight = ViewUtils.screenHeight;
        final int y = offsetBetween[1];
        final int clippedBottom = Math.min(screenHeight, height + y);
        viewInfo.left = clippedLeft;
        viewInfo.right = clippedRight;
        viewInfo.top = clippedTop;
        viewInfo.bottom = clippedBottom;
        return viewInfo;
    }

    @Override
    public final String toString() {
        // Prints the four clipped edges in top, bottom, left, right order.
        return new StringBuilder("ViewInfo{top=").append(top)
                .append(", bottom=").append(bottom).append(", left=").append(left).append(", right=").append(right).append('}').toString();
    }

}

/*
 * Four integer rectangle edges, plus a shared static pool list that starts empty.
 */
package view.tracking;

import java.util.LinkedList;

public final class ViewBounds {
    public static final LinkedList pool;
    public int left;
    public int top;
    public int right;
    public int bottom;

    static {
        pool = new LinkedList();
    }

}

/*
 * Doubly linked node for the inclusive range low..high. count starts at the range size when height
 * is positive, so 3..7 gives 5; otherwise it starts at 0.
 */
package view.tracking;

public final class IntRangeNode {
    public final int low;
    public final int high;
    public int count;
    public int height;
    public IntRangeNode prev;
    public IntRangeNode next;

    public IntRangeNode(final int height, final int low, final int high) {
        this.prev = null;
        this.next = null;
        if (height > 0) {
            this.count = high - low + 1;
        }
        this.height = height;
        this.low = low;
        this.high = high;
    }

}

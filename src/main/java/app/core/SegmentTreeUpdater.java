package app.core;

import view.tracking.IntRangeNode;
import view.tracking.ViewBounds;

/**
 * Lazily built segment tree: height counts the covering updates on a node, and count is how many
 * positions below it are covered.
 */
public abstract class SegmentTreeUpdater {
    public static void updateRange(IntRangeNode node, ViewBounds viewBound, boolean increment) {
        // bottom is the lower query edge and left is the upper one. The node is fully covered when
        // [low, high] lies inside both.
        if (viewBound.bottom <= node.low && viewBound.left >= node.high) {
            // the bounds cover the whole range of this node
            if (increment) {
                node.height += 1;
            } else {
                node.height -= 1;
            }
            // The whole subtree gets the same change, so child heights stay in step with this
            // node.
            if (node.prev != null) updateRange(node.prev, viewBound, increment);
            if (node.next != null) updateRange(node.next, viewBound, increment);
            // Example: low=4 and high=7 with height above zero gives count 4.
            if (node.height > 0) {
                // when height > 0, cover all range, set count to range length
                node.count = node.high - node.low + 1;
            } else {
                node.count = 0;
                // when height == 0, count by sum of left and right side count
                if (node.prev != null) node.count = node.prev.count;
                if (node.next != null) node.count += node.next.count;
            }
        } else {
            // expand the range to its children
            int mid = (node.low + node.high) / 2;
            // low=0 and high=9 give mid=4, so the children are [0,4] and [5,9]. The left child is
            // visited only when the query starts at or before mid.
            if (mid >= viewBound.bottom) {
                // A new child inherits this node's height, so earlier whole-node updates still
                // apply to it.
                if (node.prev == null) node.prev = new IntRangeNode(node.height, node.low, mid);
                updateRange(node.prev, viewBound, increment);
            }
            // The right child is visited only when the query ends past mid.
            if (mid < viewBound.left) {
                if (node.next == null) node.next = new IntRangeNode(node.height, mid + 1, node.high);
                updateRange(node.next, viewBound, increment);
            }
            // A missing child counts as having this node's current height.
            int leftHeight = node.prev == null ? node.height : node.prev.height;
            int rightHeight = node.next == null ? node.height : node.next.height;
            node.height = Math.min(leftHeight, rightHeight);
            if (node.height > 0) {
                // when height > 0, cover all range, set count to range length
                node.count = node.high - node.low + 1;
            } else {
                node.count = 0;
                if (node.prev != null) node.count = node.prev.count;
                if (node.next != null) node.count += node.next.count;
            }
        }
    }
}

/*
 * Matcher implementation with no fields, whose constructor does no work.
 */
package heap.leak;

import matching.Matcher;

public final class LeakMatcher implements Matcher {
    public LeakMatcher() {

    }
}

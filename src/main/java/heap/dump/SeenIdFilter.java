/*
 * Range checker that flags ids it has already recorded and ignores its second argument.
 */
package heap.dump;

import app.core.RangeChecker;
import heap.collections.LongSet;

public final class SeenIdFilter extends RangeChecker {
    public final LongSet seenIds;

    public SeenIdFilter(int capacity) {
        this.seenIds = new LongSet(capacity);
    }

   @Override
    public final boolean checkRange(long id, long ignored) {
        // This returns the negation of add, so it answers true whenever add reports false for the
        // id.
        return !this.seenIds.add(id);
    }
}

/*
 * Value object for a group-file-deleted event, keyed by groupId. equals and hashCode compare only
 * groupId and ignore any state inherited from TimingHolderBase, so two events for the same group
 * are equal.
 */
package app.event;

import android.support.v4.media.session.ncd_2;
import app.core.TimingHolderBase;

public final class GroupFileDeletedEvent extends TimingHolderBase  {
    public final long groupId;

    public GroupFileDeletedEvent(final long groupId) {
        this.groupId = groupId;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupFileDeletedEvent)) {
            return false;
        }
        final GroupFileDeletedEvent that = (GroupFileDeletedEvent) other;
        return this.groupId == that.groupId;
    }

    @Override
    public final int hashCode() {
        // Long.hashCode XORs the high and low 32 bits, so groupId 5 hashes to 5.
        return Long.hashCode(this.groupId);
    }

    @Override
    public final String toString() {
        return ncd_2.nie(new StringBuilder("GroupFileDeleted(groupId="), this.groupId, ")");
    }
}

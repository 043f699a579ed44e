/*
 * Immutable event carrying a group id; equals, hashCode and toString all read only that id, and
 * the field is final so the hash never changes after construction.
 */
package app.event;

import app.core.TimingHolderBase;
import android.support.v4.media.session.ncd_2;

public final class GroupMemberChanged extends TimingHolderBase {
    public final long groupId;

    public GroupMemberChanged(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.groupId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Objects of other event classes with the same group id are never equal to this one.
        if (!(obj instanceof GroupMemberChanged)) {
            return false;
        }
        GroupMemberChanged that = (GroupMemberChanged) obj;
        return this.groupId == that.groupId;
    }

    @Override
    public String toString() {
        return ncd_2.nie(new StringBuilder("GroupMemberChanged(groupId="), this.groupId, ")");
    }
}

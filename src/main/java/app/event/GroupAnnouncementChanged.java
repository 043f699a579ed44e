/*
 * Immutable event holding one group id; equals and hashCode depend on that id alone, so two events
 * for the same group are interchangeable as set members or map keys.
 */
package app.event;

import app.core.TimingHolderBase;
import android.support.v4.media.session.ncd_2;

public final class GroupAnnouncementChanged extends TimingHolderBase {
    public final long groupId;

    public GroupAnnouncementChanged(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public int hashCode() {
        // Long.hashCode xors the two 32-bit halves of the id, so id 5 hashes to 5 and id -1 hashes
        // to 0.
        return Long.hashCode(this.groupId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GroupAnnouncementChanged)) {
            return false;
        }
        GroupAnnouncementChanged that = (GroupAnnouncementChanged) obj;
        return this.groupId == that.groupId;
    }

    @Override
    public String toString() {
        return ncd_2.nie(new StringBuilder("GroupAnnouncementChanged(groupId="), this.groupId, ")");
    }
}

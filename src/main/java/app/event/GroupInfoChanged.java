/*
 * Immutable event carrying a group id, with value equality on that id so repeated events for one
 * group compare equal.
 */
package app.event;

import app.core.TimingHolderBase;
import android.support.v4.media.session.ncd_2;

public final class GroupInfoChanged extends TimingHolderBase {
    public final long groupId;

    public GroupInfoChanged(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public int hashCode() {
        // Distinct ids can collide, e.g. 1 and 4294967296 both hash to 1, and equals still tells
        // them apart.
        return Long.hashCode(this.groupId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GroupInfoChanged)) {
            return false;
        }
        GroupInfoChanged that = (GroupInfoChanged) obj;
        return this.groupId == that.groupId;
    }

    @Override
    public String toString() {
        return ncd_2.nie(new StringBuilder("GroupInfoChanged(groupId="), this.groupId, ")");
    }
}

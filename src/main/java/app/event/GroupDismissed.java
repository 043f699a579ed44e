/*
 * Immutable event carrying a group id; two instances are equal exactly when their ids match, and
 * hashCode follows the same id.
 */
package app.event;

import app.core.TimingHolderBase;
import android.support.v4.media.session.ncd_2;

public final class GroupDismissed extends TimingHolderBase {
    public final long groupId;

    public GroupDismissed(long groupId) {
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
        // Since the class is final, instanceof admits only GroupDismissed objects, which keeps
        // equals symmetric.
        if (!(obj instanceof GroupDismissed)) {
            return false;
        }
        GroupDismissed that = (GroupDismissed) obj;
        return this.groupId == that.groupId;
    }

    @Override
    public String toString() {
        return ncd_2.nie(new StringBuilder("GroupDismissed(groupId="), this.groupId, ")");
    }
}

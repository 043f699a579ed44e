/*
 * Immutable event holding one group id, compared and hashed by that id alone.
 */
package app.event;

import app.core.TimingHolderBase;
import android.support.v4.media.session.ncd_2;

public final class GroupCreated extends TimingHolderBase {
    public final long groupId;

    public GroupCreated(long groupId) {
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
        if (!(obj instanceof GroupCreated)) {
            return false;
        }
        GroupCreated that = (GroupCreated) obj;
        return this.groupId == that.groupId;
    }

    @Override
    public String toString() {
        // The builder already holds the class prefix; ncd_2.nie is given it together with the id
        // and the closing parenthesis.
        return ncd_2.nie(new StringBuilder("GroupCreated(groupId="), this.groupId, ")");
    }
}

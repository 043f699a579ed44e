/*
 * Immutable event carrying a message id rather than a group id, compared and hashed by that id
 * alone.
 */
package app.event;

import app.core.TimingHolderBase;
import android.support.v4.media.session.ncd_2;

public final class ReactionChanged extends TimingHolderBase {
    public final long messageId;

    public ReactionChanged(long messageId) {
        this.messageId = messageId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.messageId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReactionChanged)) {
            return false;
        }
        ReactionChanged that = (ReactionChanged) obj;
        return this.messageId == that.messageId;
    }

    @Override
    public String toString() {
        // toString passes a builder seeded with the class prefix, the message id and a closing
        // parenthesis to ncd_2.nie.
        return ncd_2.nie(new StringBuilder("ReactionChanged(messageId="), this.messageId, ")");
    }
}

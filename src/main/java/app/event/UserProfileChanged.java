/*
 * Immutable event carrying a user id, compared and hashed by that id alone, with a toString
 * assembled by ncd_2.nie.
 */
package app.event;

import app.core.TimingHolderBase;
import android.support.v4.media.session.ncd_2;

public final class UserProfileChanged extends TimingHolderBase {
    public final long userId;

    public UserProfileChanged(long userId) {
        this.userId = userId;
    }

    @Override
    public int hashCode() {
        // The hash depends only on the final userId, so instances stay findable in hash-based
        // collections after they are stored.
        return Long.hashCode(this.userId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserProfileChanged)) {
            return false;
        }
        UserProfileChanged that = (UserProfileChanged) obj;
        return this.userId == that.userId;
    }

    @Override
    public String toString() {
        return ncd_2.nie(new StringBuilder("UserProfileChanged(userId="), this.userId, ")");
    }
}

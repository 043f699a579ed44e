/*
 * Immutable event pairing a user id with an online flag; both take part in equals and hashCode, so
 * the same user online and offline are distinct events.
 */
package app.event;

import app.core.TimingHolderBase;

public final class UserPresenceChanged extends TimingHolderBase {
    public final boolean online;
    public final long userId;

    public UserPresenceChanged(long userId, boolean online) {
        this.userId = userId;
        this.online = online;
    }

    @Override
    public int hashCode() {
        // 31 times the user hash plus 1231 for true or 1237 for false: user 2 online gives 1293,
        // offline gives 1299.
        return Boolean.hashCode(this.online) + (Long.hashCode(this.userId) * 31);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserPresenceChanged)) {
            return false;
        }
        UserPresenceChanged that = (UserPresenceChanged) obj;
        return this.userId == that.userId && this.online == that.online;
    }

    @Override
    public String toString() {
        return "UserPresenceChanged(userId=" + this.userId + ", online=" + this.online + ")";
    }
}

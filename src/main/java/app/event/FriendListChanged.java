/*
 * Stateless event marker: every instance equals every other and shares one constant hash code,
 * with INSTANCE kept for reuse.
 */
package app.event;

import app.core.TimingHolderBase;

public final class FriendListChanged extends TimingHolderBase {
    public static final FriendListChanged INSTANCE = new FriendListChanged();

    @Override
    public int hashCode() {
        return 1950263710;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return obj instanceof FriendListChanged;
        }
        return true;
    }

    @Override
    public String toString() {
        return "FriendListChanged";
    }
}

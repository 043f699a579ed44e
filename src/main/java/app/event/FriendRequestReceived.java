/*
 * Stateless event marker with a shared INSTANCE; equality is by type alone, so any two instances
 * are equal and share one constant hash code.
 */
package app.event;

import app.core.TimingHolderBase;

public final class FriendRequestReceived extends TimingHolderBase {
    public static final FriendRequestReceived INSTANCE = new FriendRequestReceived();

    @Override
    public int hashCode() {
        return -1227752712;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof FriendRequestReceived;
    }

    @Override
    public String toString() {
        return "FriendRequestReceived";
    }
}

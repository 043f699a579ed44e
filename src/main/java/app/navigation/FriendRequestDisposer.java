/*
 * When disposed with kind 2, tells the shared FriendRequestBadgeHolder that the friend-request
 * page was left; any other kind does nothing.
 */
package app.navigation;

import androidx.compose.runtime.DisposableEffectResult;

import com.garvira.zone.app.data.remote.FriendRequestBadgeHolder;

public final class FriendRequestDisposer implements DisposableEffectResult {
    public final int kind;

    public FriendRequestDisposer(int kind) {
        this.kind = kind;
    }

        @Override // androidx.compose.runtime.DisposableEffectResult
        public final void dispose() {
            switch (this.kind) {
                case 2:
                    FriendRequestBadgeHolder.INSTANCE.onFriendRequestPageExit();
                    return;
                default:
                    return;
            }
        }
    }

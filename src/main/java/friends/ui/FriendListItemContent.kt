package friends.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt

/**
 * Item content for a lazy list row; it forwards every argument unchanged to friendActionButtons.
 */
class FriendListItemContent(
    val index: Int,
    val onItemClick: () -> Unit,
    val onMoreClick: () -> Unit,
    val onReject: () -> Unit,
    val onAccept: () -> Unit,
    val enabled: Boolean,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // Skips the item only when the changed flags report no change and the composer allows
        // skipping.
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    659896491,
                    changed,
                    -1,
                    "com.garvira.zone.app.presentation.friends.FriendListContent.<anonymous>.<anonymous>.<anonymous> (FriendListScreen.kt:242)",
                )
            }

            ButtonComposables.friendActionButtons(
                index,
                onItemClick,
                onMoreClick,
                onReject,
                onAccept,
                enabled,
                composer,
                0,
            )

            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        }
    }
}

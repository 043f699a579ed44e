package friends.ui

import androidx.compose.runtime.Composable
import com.garvira.zone.app.presentation.friends.FriendViewModel

/** Re-invokes the friend composable selected by [kind] when its scope recomposes. */
class FriendScreenLambda(
    private val onAction: () -> Unit,
    private val viewModel: FriendViewModel,
    private val kind: Int
) {

    @Composable
    operator fun invoke() {
        // Kind 0 renders the full screen content. Any other value renders the sheet content.
        when (kind) {
            0 -> FriendScreenContent(onAction, viewModel)
            else -> FriendSheetContent(onAction, viewModel)
        }
    }
}

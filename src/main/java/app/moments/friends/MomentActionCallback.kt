package app.moments.friends

import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import kotlinx.coroutines.launch

/**
 * Action 0 runs the moment action in the view model's scope; any other action starts a new comment on the moment.
 */
internal fun rememberActionCallback(viewModel: FriendsViewModel, moment: Moment, action: Int): () -> Unit = {
    when (action) {
        // Only 0 toggles the like; every other value, negatives included, begins a comment.
        0 -> {
            // Launched in viewModelScope, so the callback returns immediately.
            viewModel.viewModelScope.launch { viewModel.toggleLike(moment) }
        }
        else -> viewModel.setCommentTarget(moment.id, null)
    }
}

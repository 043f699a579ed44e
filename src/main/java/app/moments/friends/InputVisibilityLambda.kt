/*
 * Provides a suspend invokable object that, when called, sets the friends view model's input to
 * visible.
 */
package app.moments.friends

import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import kotlinx.coroutines.CoroutineScope

class InputVisibilityLambda(
    private val viewModel: FriendsViewModel
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.setInputVisible(true)
    }
}

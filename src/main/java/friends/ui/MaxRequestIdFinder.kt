/*
 * Takes the highest id in the current request list and, when the list is non-empty, launches the
 * seen-marking action; an empty list does nothing.
 */
package friends.ui

import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.domain.model.FriendRequest
import com.garvira.zone.app.presentation.friends.FriendViewModel
import kotlinx.coroutines.launch

internal class MaxRequestIdFinder(
    private val viewModel: FriendViewModel,
    private val requestsState: State<List<FriendRequest>>
) {
    suspend operator fun invoke() {
        requestsState.value.maxOfOrNull { it.id }?.let { maxId ->
            viewModel.viewModelScope.launch {
                MarkRequestsSeenAction(viewModel, maxId).invoke()
            }
        }
    }
}

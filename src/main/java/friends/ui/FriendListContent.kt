/*
 * Turns the friend list into a lazy-list builder: each invoke emits one FriendListItem row per
 * user in usersState's current value, and every row shares the same viewModel.
 */
package friends.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.friends.FriendViewModel

class FriendListContent(
    val usersState: State<List<User>>,
    val viewModel: FriendViewModel
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        // Rows are keyed by user.id so each row's state stays with its user when the list
        // reorders, which means the ids must be unique.
        scope.items(
            items = usersState.value,
            key = { user -> user.id }
        ) { user ->
            FriendListItem(user = user, viewModel = viewModel)
        }
    }
}

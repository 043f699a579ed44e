/*
 * A no-argument callback that clears the view model's draft, then reports an empty media list to
 * onResult.
 */
package app.moments.friends

import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

class EmptyListCallback(private val viewModel: FriendsViewModel, private val onResult: (List<PublishMedia>) -> Unit) : () -> Unit {
    override fun invoke() {
        viewModel.clearDraft()
        onResult(emptyList())
    }
}

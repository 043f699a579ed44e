/*
 * Starts a coroutine in the view model's scope that runs LoadMomentTask for the given moment id,
 * and returns without waiting for it.
 */
package app.moments.friends

import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

public fun LaunchLoadAction(
    viewModel: FriendsViewModel,
    momentId: Long
) {

    viewModel.viewModelScope.launch(block = LoadMomentTask(viewModel, momentId, null))

}

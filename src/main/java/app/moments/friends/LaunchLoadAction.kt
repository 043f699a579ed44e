package app.moments.friends

import app.core.CoroutineLauncher
import app.core.ViewModelScopeKt
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

public fun LaunchLoadAction(
    viewModel: FriendsViewModel,
    momentId: Long
) {

    // Returns at once without waiting; LoadMomentTask runs in the view model's scope.
    CoroutineLauncher.launch(ViewModelScopeKt.getViewModelScope(viewModel), null, 0, LoadMomentTask(viewModel, momentId, null), 3)

}

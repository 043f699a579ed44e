package app.moments

import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.presentation.moments.WorkBenchViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class WorkBenchSyncAction(
    private val viewModel: WorkBenchViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // Calls made while the members are loading are ignored. The load runs in viewModelScope,
        // not the passed scope.
        if (!viewModel._orgMembersState.value.isLoading) {
            viewModel.viewModelScope.launch { OrgMembersLoader(viewModel).load() }
        }
    }
}

package app.group.ui

import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.update
import logging.AppLogger

class SelectGroupAction(
    private val groupId: Long,
    private val viewModel: GroupViewModel
) : suspend (CoroutineScope) -> Unit {
    /**
     * Sets loading and clears any old error before fetching, so the screen never shows both at
     * once.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            viewModel.groupDetailState.update { it.copy(isLoading = true, error = null) }
            val membersFlow = viewModel.getGroupDetailUseCase(groupId)
            viewModel.membersPageState.setFlow(membersFlow)
            // Suspends until the member flow completes; loading stays true and loadGroup waits
            // until then.
            membersFlow.collect()
            viewModel.groupDetailState.update { it.copy(isLoading = false) }
            viewModel.loadGroup(groupId)
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupVM] Select group failed")
            viewModel.groupDetailState.update { it.copy(isLoading = false, error = e.message) }
        }
    }
}

package app.group.ui

import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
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
            // The group follows the repository's stream (synced from the server first). The first
            // value ends loading and refreshes the members; later values keep the group current.
            var first = true
            membersFlow.collect { group ->
                viewModel.membersPageState.value = group
                if (first) {
                    first = false
                    viewModel.groupDetailState.update { it.copy(isLoading = false) }
                    viewModel.loadGroup(groupId)
                }
            }
        } catch (e: CancellationException) {
            // A newer load replaced this one
            throw e
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupVM] Select group failed")
            viewModel.groupDetailState.update { it.copy(isLoading = false, error = e.message) }
        }
    }
}

/*
 * Loads organization members into the workbench view model's member state. It first sets loading
 * and clears any old error, then calls the use case. On success it stores the members; on failure
 * it logs the error and records its message.
 */
package app.moments

import logging.AppLogger
import com.garvira.zone.app.presentation.moments.WorkBenchViewModel
import kotlinx.coroutines.flow.update

internal class OrgMembersLoader(private val viewModel: WorkBenchViewModel) {
    suspend fun load() {
        viewModel._orgMembersState.update { it.copy(isLoading = true, error = null) }
        val result = viewModel.getOrgMembersUseCase()
        result.onSuccess { members ->
            viewModel._orgMembersState.update {
                it.copy(isLoading = false, members = members, error = null)
            }
        }.onFailure { error ->
            AppLogger.e(error, "[WorkBenchVM] Load org members failed")
            viewModel._orgMembersState.update {
                // Falls back to a fixed text when the exception has no message; loading ends on
                // both paths.
                it.copy(isLoading = false, error = error.message ?: "加载组织成员失败")
            }
        }
    }
}

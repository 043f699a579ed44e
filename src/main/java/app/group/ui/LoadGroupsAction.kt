package app.group.ui

import app.core.CoroutineLauncher
import app.core.ViewModelScopeKt
import logging.AppLogger
import com.garvira.zone.app.presentation.group.GroupViewModel

/**
 * Loading is handed off to the view model's scope.
 */
class LoadGroupsAction(
    private val tenantId: Long,
    private val userId: Long,
    private val viewModel: GroupViewModel,
) {
    suspend operator fun invoke() {
        AppLogger.d("[GroupListScreen] Loading groups for tenant=$tenantId, user=$userId")
        // invoke returns once the coroutine is launched, without waiting for the groups to load.
        CoroutineLauncher.launch(
            ViewModelScopeKt.viewModelScope(viewModel),
            null,
            0,
            LoadGroupsCoroutine(tenantId, userId, viewModel, null),
            3,
        )
    }
}

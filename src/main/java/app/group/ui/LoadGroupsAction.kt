/*
 * Logs the tenant and user, then starts loading that user's groups through LoadMyGroupsAction.
 */
package app.group.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

class LoadGroupsAction(
    private val tenantId: Long,
    private val userId: Long,
    private val viewModel: GroupViewModel,
) {
    suspend operator fun invoke() {
        AppLogger.d("[GroupListScreen] Loading groups for tenant=$tenantId, user=$userId")
        // The load is launched in viewModelScope, so invoke returns before loading finishes, and
        // the work outlives the calling coroutine.
        viewModel.viewModelScope.launch { LoadMyGroupsAction(viewModel, tenantId, userId)() }
    }
}

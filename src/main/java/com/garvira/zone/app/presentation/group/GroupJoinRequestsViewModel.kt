/*
 * Holds the join-requests screen state for one group, whose id is read from the saved navigation
 * state. Construction marks the state as loading, then starts LoadJoinRequestsAction with this
 * view model. Its internal groupRepository, groupId and _uiState are open to that action as
 * members of the same module.
 */
package com.garvira.zone.app.presentation.group

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.domain.repository.IGroupRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import app.group.ui.GroupJoinRequestsUiState
import app.group.ui.LoadJoinRequestsAction
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 加入申请管理页 ViewModel
 */
@HiltViewModel
class GroupJoinRequestsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    internal val groupRepository: IGroupRepository
) : ViewModel() {

    /**
     * A missing key yields 0L instead of throwing, and the load still starts with that id.
     */
    internal val groupId: Long = savedStateHandle["groupId"] ?: 0L

    internal val _uiState = MutableStateFlow(GroupJoinRequestsUiState(emptyList(), false, null))
    val uiState: StateFlow<GroupJoinRequestsUiState> = _uiState.asStateFlow()

    init {
        // Set before the launch, so the very first state collected already shows loading.
        _uiState.update { it.copy(isLoading = true) }

        // The requests are mapped to the screen's JoinRequest rows by LoadJoinRequestsAction.
        viewModelScope.launch(block = LoadJoinRequestsAction(this))
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }
}

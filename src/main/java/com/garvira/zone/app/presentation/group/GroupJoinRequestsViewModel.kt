package com.garvira.zone.app.presentation.group

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.domain.repository.IGroupRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import app.group.ui.GroupJoinRequestsUiState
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
    private val groupRepository: IGroupRepository
) : ViewModel() {

    /**
     * Reads the "groupId" saved-state key. If it is absent the id is 0, and the request is still
     * sent with 0.
     */
    private val groupId: Long = savedStateHandle["groupId"] ?: 0L

    private val _uiState = MutableStateFlow(GroupJoinRequestsUiState(null, emptyList(), false))
    val uiState: StateFlow<GroupJoinRequestsUiState> = _uiState.asStateFlow()

    init {
        // Set before the launch so the first state a collector sees already shows loading.
        _uiState.update { it.copy(isLoading = true) }

        viewModelScope.launch {
            groupRepository.getGroupJoinRequests(groupId)
                .onSuccess { requests ->
                    _uiState.update {
                        // Success clears any error left from an earlier attempt.
                        it.copy(isLoading = false, error = null, requests = requests)
                    }
                }
                .onFailure { e ->
                    _uiState.update {
                        // Fallback text for an exception whose message is null.
                        it.copy(isLoading = false, error = e.message ?: "加载失败")
                    }
                }
        }
    }
}

package com.garvira.zone.app.presentation.conversation

import androidx.lifecycle.ViewModel
import com.garvira.zone.app.data.remote.api.UserApi
import app.conversation.ui.CreationReportUiState
import app.conversation.ui.SubmitCreationReport
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class CreationReportViewModel @Inject constructor(
    internal val userApi: UserApi,
) : ViewModel() {

    /**
     * The state is built positionally as (false, null). Check the CreationReportUiState parameter
     * order before changing it.
     */
    internal val _state = MutableStateFlow(CreationReportUiState(false, null))
    val state: StateFlow<CreationReportUiState> = _state.asStateFlow()

    /** 被举报作品的 id，由打开举报页的路由设置 */
    var creationId: Long = 0L

    fun clearError() {
        _state.update { it.copy(error = null) }
    }

    fun submitReport(targetId: Long, reason: String, onSuccess: () -> Unit) {
        // 提交中不重复提交
        if (_state.value.isSubmitting) return
        viewModelScope.launch { SubmitCreationReport(this@CreationReportViewModel, targetId, reason, onSuccess) }
    }
}

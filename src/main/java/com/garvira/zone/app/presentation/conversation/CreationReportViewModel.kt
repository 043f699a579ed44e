/*
 * Submits a report against a creation and exposes the submission status and error as one state
 * flow for the screen.
 */
package com.garvira.zone.app.presentation.conversation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.data.remote.api.UserApi
import app.conversation.ui.CreationReportUiState
import app.conversation.ui.SubmitCreationReport
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class CreationReportViewModel @Inject constructor(
    internal val userApi: UserApi,
) : ViewModel() {

    /**
     * Internal so the submit helper can change the submitting and error state.
     */
    internal val _state = MutableStateFlow(CreationReportUiState(false, null))
    val state: StateFlow<CreationReportUiState> = _state.asStateFlow()

    /** 举报作品，成功后回调 [onSuccess]；提交中时不再提交 */
    fun submit(creationId: Long, reason: String, onSuccess: () -> Unit) {
        // Ignores a call while the state says a submission is in progress, so a repeated tap
        // during submission does nothing.
        if (_state.value.isSubmitting) return
        viewModelScope.launch { SubmitCreationReport(this@CreationReportViewModel, creationId, reason, onSuccess) }
    }

    fun clearError() {
        // Clears only the error and leaves the submitting flag unchanged.
        _state.update { it.copy(error = null) }
    }
}

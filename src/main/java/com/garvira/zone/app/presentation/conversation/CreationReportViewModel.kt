package com.garvira.zone.app.presentation.conversation

import androidx.lifecycle.ViewModel
import com.garvira.zone.app.data.remote.api.UserApi
import app.conversation.ui.CreationReportUiState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class CreationReportViewModel @Inject constructor(
    private val userApi: UserApi,
) : ViewModel() {

    /**
     * The state is built positionally as (false, null). Check the CreationReportUiState parameter
     * order before changing it.
     */
    private val _state = MutableStateFlow(CreationReportUiState(false, null))
    val state: StateFlow<CreationReportUiState> = _state.asStateFlow()
}

package com.garvira.zone.app.presentation.profile

import androidx.lifecycle.ViewModel
import com.garvira.zone.app.data.remote.api.FeedbackApi
import com.garvira.zone.app.data.upload.OSSUploadManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import profileui.FeedbackUiState

/**
 * Feedback screen state holder. It starts from an empty, idle FeedbackUiState, and only the
 * read-only flow is exposed.
 */
@HiltViewModel
internal class FeedbackViewModel @Inject constructor(
    private val feedbackApi: FeedbackApi,
    private val ossUploadManager: OSSUploadManager,
) : ViewModel() {
    
    private val _state = MutableStateFlow(FeedbackUiState("", emptyList(), false, null, false))
    val state: StateFlow<FeedbackUiState> = _state.asStateFlow()

}

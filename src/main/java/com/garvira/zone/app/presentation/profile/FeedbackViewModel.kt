package com.garvira.zone.app.presentation.profile

import androidx.lifecycle.ViewModel
import com.garvira.zone.app.data.remote.api.FeedbackApi
import com.garvira.zone.app.data.upload.OSSUploadManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.profile.ui.FeedbackUiState
import app.profile.ui.submitFeedbackAction
import android.net.Uri
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Feedback screen state holder. It starts from an empty, idle FeedbackUiState, and only the
 * read-only flow is exposed.
 */
@HiltViewModel
class FeedbackViewModel @Inject constructor(
    internal val feedbackApi: FeedbackApi,
    internal val ossUploadManager: OSSUploadManager,
) : ViewModel() {
    
    internal val _state = MutableStateFlow(FeedbackUiState("", emptyList(), false, null, false))
    val state: StateFlow<FeedbackUiState> = _state.asStateFlow()

    fun onContentChange(content: String) {
        _state.update { it.copy(content = content) }
    }

    /** The grid keys tiles by URI, so a picture already in the list is not added twice; at most 9 are kept. */
    fun onImageSelected(uris: List<Uri>) {
        _state.update { it.copy(images = (it.images + uris).distinct().take(9)) }
    }

    fun onImageRemove(index: Int) {
        _state.update { state -> state.copy(images = state.images.filterIndexed { i, _ -> i != index }) }
    }

    fun onError(message: String) {
        _state.update { it.copy(error = message) }
    }

    /**
     * The screen may be left while the submission runs, which clears this view model; the
     * submission runs NonCancellable so the uploads and the request still finish.
     */
    fun onSubmitClick() {
        val form = _state.value
        viewModelScope.launch(NonCancellable) {
            submitFeedbackAction(this@FeedbackViewModel, form) {}
        }
    }

}

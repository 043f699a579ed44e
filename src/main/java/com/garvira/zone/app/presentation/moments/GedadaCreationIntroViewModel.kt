/*
 * Holds the state of the creation intro screen. On creation it launches IntroVisibilityValidator
 * with this view model in viewModelScope. The start button launches MarkSeenStartCreationJob in
 * the same way. Both get the repository, the preferences and mutableState through the internal
 * members, and the screen reads uiState, a read-only view of mutableState.
 */
package com.garvira.zone.app.presentation.moments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.moments.IntroState
import app.moments.IntroVisibilityValidator
import app.moments.MarkSeenStartCreationJob
import com.garvira.zone.app.data.local.preferences.GedadaCreationIntroPreferences
import com.garvira.zone.app.domain.repository.IAuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class GedadaCreationIntroViewModel @Inject constructor(
    internal val authRepository: IAuthRepository,
    internal val introPreferences: GedadaCreationIntroPreferences
) : ViewModel() {

    /**
     * isLoading starts true, so the screen treats visibility as undecided until the validator
     * has run.
     */
    internal val mutableState = MutableStateFlow(IntroState(isLoading = true))
    val uiState: StateFlow<IntroState> = mutableState.asStateFlow()

    init {
        viewModelScope.launch { IntroVisibilityValidator(this@GedadaCreationIntroViewModel)() }
    }

    /** 点击“开始你的创作之旅”：记下已看过介绍页后去发布 */
    fun onStartClick() {
        // Clicks are dropped rather than queued while isLoading is true, which it is from
        // construction until something resets it.
        if (mutableState.value.isLoading) return
        viewModelScope.launch { MarkSeenStartCreationJob(this@GedadaCreationIntroViewModel)() }
    }
}

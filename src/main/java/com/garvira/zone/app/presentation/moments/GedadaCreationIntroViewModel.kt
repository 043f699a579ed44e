package com.garvira.zone.app.presentation.moments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.moments.IntroState
import app.moments.IntroVisibilityValidator
import app.state.GroupStateSource
import state.createMutableStateFlow
import com.garvira.zone.app.data.local.preferences.GedadaCreationIntroPreferences
import com.garvira.zone.app.domain.repository.IAuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Intro screen state. The visibility check runs once, when the ViewModel is created.
 */
@HiltViewModel
class GedadaCreationIntroViewModel @Inject constructor(
    private val authRepository: IAuthRepository,
    private val introPreferences: GedadaCreationIntroPreferences
) : ViewModel() {

    /**
     * isLoadingCheck starts true, so the screen treats visibility as undecided until the validator
     * has run.
     */
    private val _uiState = createMutableStateFlow(IntroState(isLoadingCheck = true))
    val uiState: GroupStateSource<IntroState> = GroupStateSource(_uiState)

    init {
        viewModelScope.launch(block = IntroVisibilityValidator(this))
    }
}

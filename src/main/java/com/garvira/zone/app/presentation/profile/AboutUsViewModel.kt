package com.garvira.zone.app.presentation.profile

import androidx.lifecycle.ViewModel
import com.garvira.zone.app.data.remote.api.SystemApi
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import profile.AboutUsUiState

@HiltViewModel
class AboutUsViewModel @Inject constructor(
    private val systemApi: SystemApi
) : ViewModel() {
    /**
     * Fixed starting values; only this class can replace them, since the exposed flow is
     * read-only.
     */
    private val _aboutState = MutableStateFlow(AboutUsUiState("1.0.1", "contact@company.example", false, null))
    val aboutState: StateFlow<AboutUsUiState> = _aboutState.asStateFlow()
}

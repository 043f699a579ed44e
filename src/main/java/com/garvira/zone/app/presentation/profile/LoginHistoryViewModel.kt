package com.garvira.zone.app.presentation.profile

import androidx.lifecycle.ViewModel
import com.garvira.zone.app.data.remote.api.SecurityApi
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.profile.ui.LoginHistoryUiState

@HiltViewModel
internal class LoginHistoryViewModel @Inject constructor(
    private val securityApi: SecurityApi,
) : ViewModel() {
    
    /**
     * Initial values are passed by position, so their order must match the LoginHistoryUiState
     * constructor. Only the read-only flow is exposed.
     */
    private val _state = MutableStateFlow(LoginHistoryUiState(7, null, null, false))
    val state: StateFlow<LoginHistoryUiState> = _state.asStateFlow()

}

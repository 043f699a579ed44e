/*
 * Exposes the login history screen's state. The LoadHistory intent launches a coroutine in
 * viewModelScope whose body is LoginHistoryLaunchBlock, built with this view model. initialize
 * instead runs LoginHistoryLoader in the caller's own coroutine.
 */
package com.garvira.zone.app.presentation.profile

import androidx.lifecycle.ViewModel
import com.garvira.zone.app.data.remote.api.SecurityApi
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.profile.ui.LoginHistoryIntent
import app.profile.ui.LoginHistoryLaunchBlock
import app.profile.ui.LoginHistoryLoader
import app.profile.ui.LoginHistoryUiState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

@HiltViewModel
class LoginHistoryViewModel @Inject constructor(
    internal val securityApi: SecurityApi,
) : ViewModel() {
    
    internal val _state = MutableStateFlow(LoginHistoryUiState())
    val state: StateFlow<LoginHistoryUiState> = _state.asStateFlow()

    fun onIntent(intent: LoginHistoryIntent) {
        when (intent) {
            LoginHistoryIntent.LoadHistory -> viewModelScope.launch(block = LoginHistoryLaunchBlock(this))
        }
    }

    /**
     * The load runs in the caller's coroutine rather than viewModelScope, so cancelling the caller
     * cancels the load, and this returns only after the load does.
     */
    suspend fun initialize() {
        LoginHistoryLoader(this).load()
    }

}

package com.garvira.zone.app.presentation.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garvira.zone.app.domain.repository.IAuthRepository
import com.garvira.zone.app.domain.repository.IUserRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

import app.main.ui.RealNameGateState
import app.main.ui.RealNameStatus
import app.main.ui.SystemPackageRules

/**
 * Real-Name Gate ViewModel
 *
 * When gate rules are present, observes the auth state and refreshes the latest
 * user profile on entry.
 */
@HiltViewModel
class RealNameGateViewModel @Inject constructor(
    private val authRepository: IAuthRepository,
    private val userRepository: IUserRepository
) : ViewModel() {

    /**
     * With an empty rule set neither coroutine below starts, so this initial state is never
     * changed. Its second flag is true only in that case.
     */
    private val shouldRefreshAndCollect = !SystemPackageRules.systemRules.isEmpty()
    private val _state = MutableStateFlow(
        RealNameGateState(shouldRefreshAndCollect, !shouldRefreshAndCollect)
    )
    val state: StateFlow<RealNameGateState> = _state.asStateFlow()

    private val _verificationStatus = MutableStateFlow<RealNameStatus>(RealNameStatus.Pending)

    /**
     * Result of the last refresh attempt.
     * null: no refresh attempted yet, or in progress.
     */
    private val _lastResult = MutableStateFlow<Boolean?>(null)

    /**
     * These are two launches, so observing auth starts without waiting for the profile refresh to
     * return.
     */
    init {
        if (shouldRefreshAndCollect) {
            // Start observing auth/realName state immediately.
            viewModelScope.launch {
                observeRealNameVerified()
            }
            // Refresh latest user profile right away.
            viewModelScope.launch {
                refreshProfile()
            }
        }
    }

    private suspend fun observeRealNameVerified() {
        // Verified when the tenant matches no gate rule, or the current user's own profile carries
        // an id number (the same rule as NavAuthViewModel.needsRealNameVerification).
        combine(authRepository.observeAuthInfo(), userRepository.observeCurrentUser(), _lastResult) { auth, user, _ ->
            auth != null && (!SystemPackageRules.matchesAnyRule(auth.tenant.code) ||
                (user != null && user.id == auth.user.id && !user.idNo.isNullOrBlank()))
        }
            .collect { verified ->
                // Stop loading when we have a verified state or the last refresh has finished
                if (verified || _lastResult.value != null) {
                    // An unverified emission that arrives before the refresh has finished is
                    // ignored, so loading continues. The end of the refresh re-emits, so loading
                    // then ends.
                    _state.value = _state.value.copy(isVerified = verified, isLoading = false)
                }
            }
    }

    /**
     * A failure forces isVerified to false, even if an earlier emission had set it to true.
     */
    suspend fun refreshProfile() {
        val ok = userRepository.fetchMyProfile().isSuccess

        // This is set before the state update, so an auth emission that arrives later treats the
        // refresh as finished.
        _lastResult.value = ok
        if (!ok) {
            // Mark error state if API fails
            _verificationStatus.value = RealNameStatus.Error
            // Stop loading immediately on API failure
            _state.value = _state.value.copy(
                isLoading = false,
                isVerified = false
            )
        }
    }
}

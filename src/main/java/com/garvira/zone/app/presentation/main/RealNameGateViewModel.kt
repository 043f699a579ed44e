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
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

import app.main.ui.AuthAndStatus
import app.main.ui.RealNameGateEffect
import app.main.ui.RealNameGateState
import app.main.ui.collectRealNameGate
import app.main.ui.refreshRealNameProfile
import com.garvira.zone.app.domain.model.User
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
    internal val authRepository: IAuthRepository,
    internal val userRepository: IUserRepository
) : ViewModel() {

    /**
     * With an empty rule set neither coroutine below starts, so this initial state is never
     * changed. Its second flag is true only in that case.
     */
    private val shouldRefreshAndCollect = !SystemPackageRules.systemRules.isEmpty()
    internal val _state = MutableStateFlow(
        RealNameGateState(shouldRefreshAndCollect, !shouldRefreshAndCollect)
    )
    val state: StateFlow<RealNameGateState> = _state.asStateFlow()

    internal val verificationStatus = MutableStateFlow<RealNameStatus>(RealNameStatus.Pending)

    /**
     * Result of the last refresh attempt: the fetched profile.
     * null: no refresh attempted yet, in progress, or failed.
     */
    internal val lastResult = MutableStateFlow<User?>(null)

    /** One-off effects for the screen (the 实名校验失败 toast). */
    private val _effect = Channel<RealNameGateEffect>(Channel.BUFFERED)
    val effect: Flow<RealNameGateEffect> = _effect.receiveAsFlow()

    /**
     * These are two launches, so observing auth starts without waiting for the profile refresh to
     * return.
     */
    init {
        if (shouldRefreshAndCollect) {
            // Start observing auth/realName state immediately.
            viewModelScope.launch {
                collectRealNameGate(this@RealNameGateViewModel)
            }
            // Refresh latest user profile right away.
            viewModelScope.launch {
                refreshProfile()
            }
        }
    }

    internal fun setState(reduce: RealNameGateState.() -> RealNameGateState) {
        _state.value = _state.value.reduce()
    }

    internal fun setEffect(effect: RealNameGateEffect) {
        _effect.trySend(effect)
    }

    /** One combined emission of RealNameGateCollector: auth, current user and the refresh's status and profile. */
    internal fun handleAuthAndStatus(combined: AuthAndStatus) {
        val auth = combined.authInfo
        // The stored current user follows every profile change (a verification included); the
        // refreshed profile stands in until it is stored.
        val user = combined.currentUser ?: combined.lastResult
        // Verified when the tenant matches no gate rule, or the current user's own profile carries
        // an id number (the same rule as NavAuthViewModel.needsRealNameVerification).
        val verified = auth != null && (!SystemPackageRules.matchesAnyRule(auth.tenant.code) ||
            (user != null && user.id == auth.user.id && !user.idNo.isNullOrBlank()))
        when (combined.verificationStatus) {
            // An unverified emission that arrives before the refresh has finished is ignored, so
            // loading continues. The end of the refresh re-emits, so loading then ends.
            RealNameStatus.Pending -> if (verified) setState { copy(isVerified = true, isLoading = false) }
            RealNameStatus.Confirmed -> setState { copy(isVerified = verified, isLoading = false) }
            // A failed refresh shuts the gate (the profile could not be checked) and says so once.
            RealNameStatus.Failed -> {
                if (_state.value.isLoading) setEffect(RealNameGateEffect.ShowToast("实名校验失败"))
                setState { copy(isVerified = false, isLoading = false) }
            }
        }
    }

    /**
     * A failure forces isVerified to false, even if an earlier emission had set it to true.
     */
    suspend fun refreshProfile() {
        refreshRealNameProfile()
    }
}

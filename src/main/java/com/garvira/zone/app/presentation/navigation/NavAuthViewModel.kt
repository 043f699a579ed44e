/*
 * Works out where to go after sign-in and exposes the signed-in user id and tenant id. An init
 * coroutine stores that route in authInfoState, which stays null until it finishes. The route is
 * "login" when the first auth snapshot is null, "home" otherwise, and also "home" when resolving
 * throws. Both id flows read the same auth stream, show 0 when there is no auth info and start
 * collecting as soon as the view model is built.
 */
package com.garvira.zone.app.presentation.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.data.local.preferences.GedadaCreationIntroPreferences
import com.garvira.zone.app.data.push.JPushManager
import com.garvira.zone.app.domain.model.AuthInfo
import com.garvira.zone.app.domain.repository.IAuthRepository
import com.garvira.zone.app.domain.repository.IUserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import logging.AppLogger
import app.main.ui.SystemPackageRules

@HiltViewModel
class NavAuthViewModel @Inject constructor(
    val authRepository: IAuthRepository,
    private val userRepository: IUserRepository,
    gedadaCreationIntroPreferences: GedadaCreationIntroPreferences,
    val pushManager: JPushManager
) : ViewModel() {
    private val _authInfoState = MutableStateFlow<String?>(null)
    val authInfoState: StateFlow<String?> = _authInfoState.asStateFlow()

    init {
        viewModelScope.launch {
            // Consumers treat null as "not resolved yet"; the first non-null value comes from this
            // one-time resolve.
            _authInfoState.value = resolvePostAuthRoute()
        }
    }

    /**
     * Eagerly keeps the map running for the whole view model lifetime, so readers get the latest
     * user id without subscribing first.
     */
    val realNameGateState: StateFlow<Long> = authRepository.observeAuthInfo()
        .map { it?.user?.id ?: 0L }
        .stateIn(viewModelScope, kotlinx.coroutines.flow.SharingStarted.Eagerly, 0L)

    val authRouteState: StateFlow<Long> =
        authRepository.observeAuthInfo()
            .map { it?.tenant?.id ?: 0L }
            .stateIn(viewModelScope, kotlinx.coroutines.flow.SharingStarted.Eagerly, 0L)

    /**
     * Only the first emission is read, so later sign-in changes do not re-route. A failure in the
     * repository or in the gate is logged and falls back to "home", not "login".
     */
    suspend fun resolvePostAuthRoute(): String = runCatching {
        val authInfo = authRepository.observeAuthInfo().first() ?: return@runCatching "login"
        awaitRealNameGate(authInfo)
    }.getOrElse { 
        AppLogger.e(it, "[NavAuthVM] Failed to resolve post auth route")
        "home"
    }

    /**
     * The gate result is discarded, so every signed-in user lands on "home"; the call still
     * triggers the profile fetch and its logging.
     */
    suspend fun awaitRealNameGate(authInfo: AuthInfo): String {
        // 实名校验结果目前不影响跳转目标，统一进入首页
        needsRealNameVerification(authInfo)
        return "home"
    }

    private suspend fun needsRealNameVerification(authInfo: AuthInfo): Boolean {
        // Tenants whose code matches no SystemPackageRules rule skip the profile fetch entirely.
        if (!SystemPackageRules.matchesAnyRule(authInfo.tenant.code)) return false

        // 实名状态以服务端返回为准，优先拉取最新 profile，失败时再退回本地缓存。
        val fetchResult = userRepository.fetchMyProfile()
        // A failed fetch is only logged, then the cached current user is used in its place.
        fetchResult.exceptionOrNull()?.let { throwable ->
            AppLogger.w(throwable, "[NavAuthVM] Failed to fetch profile for real-name gate")
        }
        val profile = fetchResult.getOrNull()
            ?: userRepository.observeCurrentUser().first()
        val idNo = profile?.idNo

        // For example, a cached profile whose id differs from authInfo.user.id, or one with a
        // blank idNo, counts as needing verification, as does no profile at all.
        return profile == null ||
            profile.id != authInfo.user.id ||
            idNo.isNullOrBlank()
    }
}

/*
 * Turns the repository's auth info flow into two boolean StateFlows for the main screen: whether
 * any auth info exists, and whether the tenant code passes SystemPackageRules.isAllowed. Each flow
 * is shared in viewModelScope, stays active while it has subscribers plus five seconds after the
 * last one leaves, and reports its fallback value if the upstream throws.
 */
package com.garvira.zone.app.presentation.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garvira.zone.app.domain.repository.IAuthRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

import app.main.ui.SystemPackageRules

/**
 * Main Feature Gate ViewModel
 */
@HiltViewModel
class MainFeatureGateViewModel @Inject constructor(
    authRepository: IAuthRepository
) : ViewModel() {

    /**
     * True once a non-null auth info has been emitted, and false before the first emission or
     * after an upstream error.
     */
    val hasAuth: StateFlow<Boolean>

    /**
     * Follows SystemPackageRules.isAllowed for the current tenant code.
     */
    val hasRealName: StateFlow<Boolean>

    init {
        // Both gates share a single auth info flow
        val authInfo = authRepository.observeAuthInfo()

        hasAuth = authInfo
            .map { it != null }
            .catch { emit(false) }
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5000L),
                false
            )

        // Missing auth info, a missing tenant and an upstream error all pass null to isAllowed,
        // and the same call supplies the initial value, so these cases can't be told apart
        // downstream.
        hasRealName = authInfo
            .map { SystemPackageRules.isAllowed(it?.tenant?.code) }
            .catch { emit(SystemPackageRules.isAllowed(null)) }
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5000L),
                SystemPackageRules.isAllowed(null)
            )
    }
}

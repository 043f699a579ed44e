/*
 * Manages the real-name verification form. submit launches RealNameAuthSuspendLambda with a
 * snapshot of the current state. refreshRealNameState reloads the user and, when it applies,
 * writes masked name and ID values into state. Those fields are locked once an ID number is on
 * record.
 */
package com.garvira.zone.app.presentation.profile

import androidx.lifecycle.ViewModel
import com.garvira.zone.app.domain.repository.IUserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import app.profile.ui.RealNameAuthSuspendLambda
import app.profile.ui.RealNameAuthUiState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

@HiltViewModel
class RealNameAuthViewModel @Inject constructor(
    internal val userRepository: IUserRepository,
) : ViewModel() {
    
    internal val _state = MutableStateFlow(RealNameAuthUiState("", true, "", true, false, false, false, null))
    val state: StateFlow<RealNameAuthUiState> = _state.asStateFlow()

    /** Submits the name and ID number typed so far (kept in state by RealNameFieldUpdater). */
    fun submit() {
        viewModelScope.launch {
            RealNameAuthSuspendLambda(this@RealNameAuthViewModel, _state.value)()
        }
    }

    /**
     * A fresh profile fetch is preferred, with the first value of the cached user flow as the
     * fallback when the fetch fails. The result is whether an ID number is present. When
     * normalizeAfterDelay is true and no ID is present yet, state is left untouched, so the form
     * keeps what was typed.
     */
    suspend fun refreshRealNameState(normalizeAfterDelay: Boolean): Boolean {
        val remoteUser = userRepository.fetchMyProfile().getOrNull()
        val cachedUser = remoteUser ?: userRepository.observeCurrentUser().first()
        val idNo = cachedUser?.idNo
        val alreadyVerified = !idNo.isNullOrBlank()
        if (cachedUser != null && (!normalizeAfterDelay || alreadyVerified)) {
            _state.update {
                // Keeps only the first character of the real name visible
                val normalizedName = cachedUser.realName?.let { value ->
                    if (value.isBlank()) "" else if (value.length <= 1) value else value.first() + "*".repeat(value.length - 1)
                }.orEmpty()
                // An 18-character ID becomes its first 3 characters, eight asterisks and its last
                // 4, giving 15 characters. Anything shorter than 8 is shown unmasked, and a null
                // idNo gives an empty string.
                val normalizedId = idNo.orEmpty().let { raw ->
                    if (raw.length < 8) {
                        raw
                    } else {
                        raw.take(3) + "********" + raw.takeLast(4)
                    }
                }
                // canSubmit is cleared either way, and the name and ID fields stay editable only
                // when no ID number is on record.
                it.copy(
                    name = normalizedName,
                    nameEnabled = !alreadyVerified,
                    idNo = normalizedId,
                    idNoEnabled = !alreadyVerified,
                    isSubmitting = false,
                    canSubmit = false,
                )
            }
        }
        return alreadyVerified
    }
}

/*
 * Puts the signed-in user's id and nickname into the view model's UI state in two steps. It first
 * writes them from the first non-null auth info the auth repository emits. It then fetches the
 * user's own profile and, on success, overwrites them with the profile's values. Each write
 * retries compareAndSet so that concurrent changes to other fields are kept, and any exception is
 * logged rather than rethrown.
 */
package app.profile.ui

import com.garvira.zone.app.domain.model.AuthInfo
import com.garvira.zone.app.presentation.profile.UserProfileViewModel
import logging.AppLogger
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

class CurrentProfileLoader(private val model: UserProfileViewModel) {
    suspend fun load() {
        try {
            // first() suspends until a non-null value arrives; if the flow ends without one, it
            // throws and the catch below logs it.
            val authInfo: AuthInfo = model.authRepository.observeAuthInfo().filterNotNull().first()
            val state = model._uiState
            // Retry until the state swap succeeds against the latest value
            while (true) {
                val value = state.value
                // copy replaces only the two user fields and keeps everything else from the value
                // just read.
                if (state.compareAndSet(
                        value,
                        value.copy(currentUserId = authInfo.user.id, currentNickname = authInfo.user.nickname)
                    )
                ) break
            }
            // On failure the ids and nicknames taken from auth info stay in the state.
            model.userRepository.fetchMyProfile()
                .onSuccess { profile ->
                    while (true) {
                        val value = state.value
                        if (state.compareAndSet(
                                value,
                                value.copy(currentUserId = profile.id, currentNickname = profile.nickname)
                            )
                        ) break
                    }
                }
                .onFailure { AppLogger.w(it, "[UserProfileVM] Fetch current profile failed") }
        } catch (e: Exception) {
            AppLogger.w(e, "[UserProfileVM] Failed to load current nickname")
        }
    }
}

/*
 * Runs the start-creation step of the intro view model. It sets isLoading, reads the first emitted
 * auth info and records the intro as seen for a positive user id. Every path then clears isLoading
 * in the shared mutable state and sets a navigation target.
 */
package app.moments

import logging.AppLogger
import com.garvira.zone.app.domain.model.AuthInfo
import com.garvira.zone.app.presentation.moments.GedadaCreationIntroViewModel
import kotlinx.coroutines.flow.first

class MarkSeenStartCreationJob(private val viewModel: GedadaCreationIntroViewModel) {
    suspend operator fun invoke() {
        val state = viewModel.mutableState
        // Retry until the compare-and-set wins against concurrent updates
        while (true) {
            val value = state.value
            // copy keeps every other field of the snapshot read just above, so a lost race rereads
            // instead of overwriting a newer update.
            if (state.compareAndSet(value, value.copy(isLoading = true))) {
                break
            }
        }
        try {
            val info = viewModel.authRepository.observeAuthInfo().first()
            // Without auth info nothing is marked seen and the user is sent to Login.
            if (info == null) {
                while (true) {
                    val value = state.value
                    if (state.compareAndSet(value, value.copy(isLoading = false, navTarget = NavTarget.Login))) {
                        break
                    }
                }
                return
            }
            val userId = info.user.id
            // Ids of zero or below are logged and routed Home, skipping markSeen.
            if (userId <= 0) {
                AppLogger.w("[GedadaCreationIntroVM] Invalid userId for mark seen: $userId")
                while (true) {
                    val value = state.value
                    if (state.compareAndSet(value, value.copy(isLoading = false, navTarget = NavTarget.Home))) {
                        break
                    }
                }
                return
            }
            // Reached only with a positive id; StartCreation is set after markSeen returns.
            viewModel.introPreferences.markSeen(userId)
            while (true) {
                val value = state.value
                if (state.compareAndSet(value, value.copy(isLoading = false, navTarget = NavTarget.StartCreation))) {
                    break
                }
            }
        } catch (e: Throwable) {
            // Any throwable from the auth read or markSeen is logged and still ends on
            // StartCreation with isLoading cleared.
            AppLogger.e(e, "[GedadaCreationIntroVM] Start creation failed")
            while (true) {
                val value = state.value
                if (state.compareAndSet(value, value.copy(isLoading = false, navTarget = NavTarget.StartCreation))) {
                    break
                }
            }
        }
    }
}

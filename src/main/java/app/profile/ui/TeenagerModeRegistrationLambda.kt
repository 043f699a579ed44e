/*
 * Suspends until the push registration ID is fetched with retries. It then writes the ID into UI
 * state, makes it visible and ends loading in one atomic update.
 */
package app.profile.ui

import com.garvira.zone.app.presentation.profile.TeenagerModeViewModel

internal class TeenagerModeRegistrationLambda(
    private val viewModel: TeenagerModeViewModel,
) {

    suspend operator fun invoke() {
        val id = viewModel.jPushManager.getRegistrationIdWithRetry()
        // Retries the compare-and-set until no concurrent write intervenes, so the other fields
        // keep their latest values.
        while (true) {
            val current = viewModel._uiState.value
            if (viewModel._uiState.compareAndSet(
                    current,
                    current.copy(
                        jpushRegistrationId = id,
                        showJPushRegistrationId = true,
                        isJPushRegistrationIdLoading = false
                    )
                )
            ) {
                break
            }
        }
    }
}

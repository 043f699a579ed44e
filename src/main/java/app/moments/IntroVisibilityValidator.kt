package app.moments

import logging.AppLogger
import com.garvira.zone.app.presentation.moments.GedadaCreationIntroViewModel

internal class IntroVisibilityValidator(
    private val viewModel: GedadaCreationIntroViewModel
) {
    suspend operator fun invoke() {
        try {
            val state = this.viewModel.mutableState
            // Retries until no other update lands between reading the state and writing it.
            while (true) {
                val value = state.value
                if (state.compareAndSet(value, value.copy(false, navTarget = NavTarget.Home))) {
                    break
                }
            }
        } catch (e2: Throwable) {
            AppLogger.e(
                e2,
                "[GedadaCreationIntroVM] Validate intro visibility failed"
            )
            val state = this.viewModel.mutableState
            while (true) {
                val value = state.value
                if (state.compareAndSet(value, value.copy(false, navTarget = NavTarget.Home))) {
                    break
                }
            }
        }
    }
}

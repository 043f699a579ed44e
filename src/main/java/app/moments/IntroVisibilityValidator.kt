/*
 * Reads the current auth info once and picks where the intro screen should go, then writes that
 * navigation target into the view model's state with its first field set to false. Any failure
 * other than cancellation is logged, and the target becomes Home.
 */
package app.moments

import logging.AppLogger
import com.garvira.zone.app.presentation.moments.GedadaCreationIntroViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first

internal class IntroVisibilityValidator(
    private val viewModel: GedadaCreationIntroViewModel
) {
    suspend operator fun invoke() {
        try {
            val info = this.viewModel.authRepository.observeAuthInfo().first()
            // 未登录去登录页；该用户看过介绍页则直接回首页；否则停在介绍页
            val target = when {
                info == null -> NavTarget.Login
                // The seen flag is looked up by user id, so a different account can still stay on
                // the intro.
                this.viewModel.introPreferences.hasSeen(info.user.id) -> NavTarget.Home
                else -> null
            }
            val state = this.viewModel.mutableState
            // Retries until the compare-and-set succeeds on an unchanged value, so a concurrent
            // update to the state is not overwritten.
            while (true) {
                val value = state.value
                if (state.compareAndSet(value, value.copy(false, navTarget = target))) {
                    break
                }
            }
        } catch (e: CancellationException) {
            throw e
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

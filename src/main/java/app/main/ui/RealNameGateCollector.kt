/*
 * Merges auth info, the current user, verification status and the last result into one
 * AuthAndStatus and hands each value to handleAuthAndStatus. combine emits only once all four
 * flows have emitted, then again on any later emission from any of them.
 */
package app.main.ui

import com.garvira.zone.app.presentation.main.RealNameGateViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine

internal suspend fun CoroutineScope.collectRealNameGate(viewModel: RealNameGateViewModel) {
    combine(
        viewModel.authRepository.observeAuthInfo(),
        viewModel.userRepository.observeCurrentUser(),
        viewModel.verificationStatus,
        viewModel.lastResult
    ) { authInfo, currentUser, verificationStatus, lastResult ->
        AuthAndStatus(authInfo, currentUser, verificationStatus, lastResult)
    }.catch { cause ->
        viewModel.setState { copy(isVerified = false, isLoading = false) }
        // An upstream error ends collection after this toast, which falls back to fixed text when
        // the message is null. catch does not see exceptions thrown by handleAuthAndStatus.
        viewModel.setEffect(RealNameGateEffect.ShowToast(cause.message ?: "实名校验失败"))
    }.collect { combined -> viewModel.handleAuthAndStatus(combined) }
}

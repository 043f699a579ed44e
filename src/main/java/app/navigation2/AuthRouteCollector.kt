package app.navigation2

import app.core.firstValue
import logging.AppLogger
import com.garvira.zone.app.domain.model.AuthInfo
import com.garvira.zone.app.presentation.navigation.NavAuthViewModel

internal class AuthRouteCollector(private val viewModel: NavAuthViewModel) {
    // Falls back to the login route when no auth info is stored or it cannot be read.
    suspend fun collect() {
        // Only the first stored value is read. A throw while observing or reading it ends up in
        // the failure branch below instead of propagating.
        val authInfo = runCatching { viewModel.authRepository.observeAuthInfo().firstValue() }
        if (authInfo.isSuccess) {
            val info = authInfo.getOrNull()
            // awaitRealNameGate runs outside runCatching, so a failure there propagates instead of
            // falling back to login.
            viewModel._authInfoState.publish(
                if (info != null) viewModel.awaitRealNameGate(info) else "login"
            )
        }
        authInfo.exceptionOrNull()?.let { error ->
            AppLogger.e(error, "[NavAuthVM] Failed to read auth info")
            viewModel._authInfoState.publish("login")
        }
    }
}

package app.profile.ui

import app.chat.ui.SuspendLambdaGroup
import app.state.TransformingFlow
import com.garvira.zone.app.presentation.profile.ProfileViewModel

internal class ProfileAuthObserver(private val viewModel: ProfileViewModel) {
    /**
     * Suspends while auth info keeps emitting; each value is transformed before
     * ProfileStateCollector receives it.
     */
    suspend fun observe() {
        val authInfo = viewModel.authRepository.observeAuthInfo()
        val transform = SuspendLambdaGroup(6, null)
        val flow = TransformingFlow(authInfo, transform)
        flow.collect(ProfileStateCollector(viewModel, 1))
    }
}

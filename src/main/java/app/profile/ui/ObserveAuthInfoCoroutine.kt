package app.profile.ui

import com.garvira.zone.app.presentation.profile.SettingsViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.transformLatest

/**
 * Observes the auth info of the settings view model, transforms each value
 * and hands the result to the collector.
 */
suspend fun observeAuthInfoCoroutine(viewModel: SettingsViewModel) {
    val flow = viewModel.authRepository.observeAuthInfo()
        .filterNotNull()
        .transformLatest(FlowTransformer(null, viewModel, 0))
    // collect suspends while the flow keeps emitting. Cancel the calling coroutine to stop
    // observing.
    flow.collect(ForegroundServiceCollector(viewModel, 2))
}

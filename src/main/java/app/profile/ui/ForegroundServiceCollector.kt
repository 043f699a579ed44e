package app.profile.ui

import com.garvira.zone.app.presentation.profile.SettingsViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Collector of SettingsViewModel's flows; [kind] 2 (ObserveAuthInfoCoroutine) takes the signed-in
 * user's teenager-mode flag into the state.
 */
class ForegroundServiceCollector(
    private val viewModel: SettingsViewModel,
    private val kind: Int
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val enabled = value as Boolean
        viewModel._uiState.update { it.copy(teenagerModeEnabled = enabled) }
    }
}

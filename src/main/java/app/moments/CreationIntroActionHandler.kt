/*
 * Dispatches a pending intro navigation target once by clearing it from view model state before
 * calling the matching callback.
 */
package app.moments

import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.moments.GedadaCreationIntroViewModel
import kotlinx.coroutines.flow.update

internal suspend fun CreationIntroActionHandler(
    viewModel: GedadaCreationIntroViewModel,
    onFirstAction: () -> Unit,
    onSecondAction: () -> Unit,
    onThirdAction: () -> Unit,
    uiState: State<IntroState>
) {
    // Null means nothing is pending: no callback runs and state stays untouched.
    val action = uiState.value.navTarget ?: return

    // 清除已处理的动作
    viewModel.mutableState.update { it.copy(navTarget = null) }

    when (action) {
        NavTarget.StartCreation -> onFirstAction()
        NavTarget.Home -> onSecondAction()
        NavTarget.Login -> onThirdAction()
    }
}

package app.moments

import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.moments.GedadaCreationIntroViewModel
import kotlinx.coroutines.flow.update

private suspend fun CreationIntroActionHandler(
    viewModel: GedadaCreationIntroViewModel,
    onFirstAction: () -> Unit,
    onSecondAction: () -> Unit,
    onThirdAction: () -> Unit,
    uiState: State<IntroState>
) {
    // Returns early when there is no pending action.
    val action = uiState.value.action ?: return

    // 清除已处理的动作
    viewModel.uiStateFlow.update { it.copy(action = null) }

    // The action is cleared before the callback runs, so the same action can never be handled
    // twice.
    when (action) {
        IntroAction.FIRST_PRODUCTION -> onFirstAction()
        IntroAction.SOCIAL_MOMENT -> onSecondAction()
        IntroAction.AD_PRODUCTION -> onThirdAction()
    }
}

/*
 * Consumes a pending password type once: the value is captured, cleared from the state, and then
 * passed to onResult.
 */
package app.profile.ui

import com.garvira.zone.app.presentation.profile.TeenagerModeViewModel
import kotlinx.coroutines.flow.update

internal suspend fun TeenagerModeSelectEffect(state: androidx.compose.runtime.State<TeenagerModeState>, viewModel: TeenagerModeViewModel, onResult: (Int) -> Unit) { val i = TeenagerModeScreens.initialIndex
    val pendingPwd = state.value.pendingPasswordType
    if (pendingPwd != null) {
        val result = pendingPwd
        // Because the state is cleared before the callback runs, a re-run of this effect sees null
        // and does not deliver the same type twice.
        viewModel.uiState.update { it.copy(pendingPasswordType = null) }
        onResult(result)
    }
 }

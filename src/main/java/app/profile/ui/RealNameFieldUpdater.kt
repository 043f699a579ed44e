/*
 * Applies a text-field edit to both a MutableState and the view model's state flow. Branch 0
 * writes name and any other branch writes idNo. Each edit clears message.
 */
package app.profile.ui

import androidx.compose.runtime.MutableState
import com.garvira.zone.app.presentation.profile.RealNameAuthViewModel
import kotlinx.coroutines.flow.update

class RealNameFieldUpdater(
    val viewModel: RealNameAuthViewModel,
    val state: MutableState<String>,
    val branch: Int,
) : (String) -> Unit {
    override fun invoke(s: String) {
        when (branch) {
            0 -> {
                state.value = s
                // canSubmit needs both fields non-blank: name "A" with an empty idNo gives false,
                // and whitespace-only input counts as blank.
                viewModel._state.update { old -> old.copy(name = s, canSubmit = s.isNotBlank() && old.idNo.isNotBlank(), message = null) }
            }
            else -> {
                state.value = s
                viewModel._state.update { old -> old.copy(idNo = s, canSubmit = old.name.isNotBlank() && s.isNotBlank(), message = null) }
            }
        }
    }
}

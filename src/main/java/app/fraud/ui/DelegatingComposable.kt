/*
 * Forwards one set of text-input arguments to one of two panel composables, chosen by kind each
 * time it is invoked: 0 selects DesignTextInputPanel and every other value selects
 * ProfileTextInputPanel. Both calls get the same seven arguments in the same order.
 */
package app.fraud.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import app.profile.ui.ProfileTextInputPanel

class DelegatingComposable(
    private val label: String,
    private val placeholder: String,
    private val maxLines: Int,
    private val enabled: Boolean,
    private val focusRequester: FocusRequester,
    private val onValueChange: (String) -> Unit,
    private val onDone: () -> Unit,
    // Recomposition flags of the restarted call; the Compose compiler passes these itself.
    private val changed: Int,
    private val kind: Int,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        when (kind) {
            0 -> DesignTextInputPanel(label, placeholder, maxLines, enabled, focusRequester, onValueChange, onDone)
            else -> ProfileTextInputPanel(label, placeholder, maxLines, enabled, focusRequester, onValueChange, onDone)
        }
    }
}

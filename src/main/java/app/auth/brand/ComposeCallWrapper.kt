/*
 * Holds the text, enabled, error and change-callback arguments and, when invoked as a composable,
 * forwards them to either tenantStep or PrivacySwitch, as mode selects.
 */
package app.auth.brand

import androidx.compose.runtime.Composable
import app.profile.ui.PrivacySwitch

class ComposeCallWrapper(
    val text: String,
    val enabled: Boolean,
    val showError: Boolean,
    val onValueChange: (Boolean) -> Unit,
    val changedFlags: Int,
    // Which dispatch branch to take: 0 = tenantStep, otherwise PrivacySwitch.
    val mode: Int,
) {
    @Composable
    operator fun invoke() {
        if (mode == 0) {
            tenantStep(text, enabled, showError, onValueChange)
        } else {
            PrivacySwitch(text, enabled, showError, onValueChange)
        }
    }
}

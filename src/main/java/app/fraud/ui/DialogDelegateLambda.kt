/*
 * Chooses between two privacy policy composables by an integer kind and forwards the same title
 * and four callbacks to either.
 */
package app.fraud.ui

import androidx.compose.runtime.Composable

class DialogDelegateLambda(
    private val title: String,
    private val onDismiss: () -> Unit,
    private val onTertiary: () -> Unit,
    private val onPrimary: () -> Unit,
    private val onSecondary: () -> Unit,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        // Only kind 0 shows PrivacyPolicyDialog; any other value renders
        // PrivacyPolicyDialogContent with the arguments in the same order.
        when (kind) {
            0 -> PrivacyPolicyDialog(title, onDismiss, onTertiary, onPrimary, onSecondary)
            else -> PrivacyPolicyDialogContent(title, onDismiss, onTertiary, onPrimary, onSecondary)
        }
    }
}

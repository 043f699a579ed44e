/*
 * Composes a host for the given View first, then the privacy-policy dialog body with the stored
 * text and four callbacks, in that order on every recomposition.
 */
package app.fraud.ui

import android.view.View
import androidx.compose.runtime.Composable
import app.core.ViewHost

class PrivacyPolicyContent(private val view: View, private val text: String, private val onConfirm: () -> Unit, private val onDismiss: () -> Unit, private val onOpenTerms: () -> Unit, private val onOpenPolicy: () -> Unit) {
    @Composable
    operator fun invoke() {
        ViewHost(view)
        PrivacyPolicyDialogContent(text, onConfirm, onDismiss, onOpenTerms, onOpenPolicy)
    }
}

/*
 * Holds composable arguments; kind 0 renders RecordingOverlay, and any other kind renders
 * voiceDurationText.
 */
package app.chat.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Re-invokes one of two composables with the captured arguments.
class ComposableSwitchWrapper(
    val value: Int,
    val enabled: Boolean,
    val changed: Int,
    val kind: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, flags: Int) {
        if (kind == 0) {
            // Incoming flags are ignored; the captured changed mask gets its lowest bit set before
            // being passed on.
            app.chat.ui.RecordingOverlay(enabled, composer, value, updateChangedFlags(changed or 1))
        } else {
            app.chat.ui.voiceDurationText(enabled, composer, value, updateChangedFlags(changed or 1))
        }
    }
}

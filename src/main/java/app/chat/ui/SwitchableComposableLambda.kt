/*
 * Re-runs one of two composables with the same four captured arguments, passing along the composer
 * it receives and recomputed change flags.
 */
package app.chat.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import chat.components.viewerToolbar

/**
 * Restart lambda that re-invokes mentionSelectTopBar (kind 0) or viewerToolbar (any other kind).
 */
private class SwitchableComposableLambda(
    val enabled: Boolean,
    val onAction: () -> Unit,
    val onDismiss: () -> Unit,
    val onExtra: () -> Unit,
    val changedBits: Int,
    val kind: Int
) : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, changed: Int) {
        when (kind) {
            // The incoming changed argument is ignored. Flags come from the captured changedBits
            // with bit 0 set before updateChangedFlags, so a value of 4 becomes 5.
            0 -> mentionSelectTopBar(enabled, onAction, onDismiss, onExtra, composer, updateChangedFlags(this.changedBits or 1))
            else -> viewerToolbar(enabled, onAction, onDismiss, onExtra, composer, updateChangedFlags(this.changedBits or 1))
        }
    }
}

/*
 * Restart lambda that calls AppInfoItem again with all its captured arguments when Compose invokes
 * it with a composer.
 */
package app.moments.friends

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class ContentLambda(
    val title: String,
    val onDismiss: (Any?) -> Unit,
    val items: List<Any?>,
    val enabled: Boolean,
    val onValueChange: (Any?) -> Unit,
    val selected: Boolean,
    val maxLines: Int?,
    val hint: String,
    val onConfirm: () -> Unit,
    val onCancel: () -> Unit,
    val onSelect: (Any?) -> Unit,
    val onLoad: (Any?) -> Unit,
    val onRetry: () -> Unit,
    val onClose: () -> Unit,
    val changedFlags: Int,
    val changedFlagsNext: Int
) : Function2<Composer?, Int?, Unit> {
    override fun invoke(composer: Composer?, i: Int?) {
        // Only the first flag word gets bit 0 set; both then go through updateChangedFlags and
        // become the last two arguments.
        val currentCompositeKeyHash = changedFlags or 1
        val currentCompositeKeyHash2 = changedFlagsNext
        // The cast makes a null composer fail with an exception before any call is made.
        composer as Composer
        AppInfoItem(title, onDismiss, items, enabled, onValueChange, selected, maxLines, hint, onConfirm, onCancel, onSelect, onLoad, onRetry, onClose, composer, updateChangedFlags(currentCompositeKeyHash), updateChangedFlags(currentCompositeKeyHash2))
    }
}

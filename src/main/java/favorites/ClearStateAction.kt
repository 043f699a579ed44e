/*
 * Callback that hides the dialog and then settles the pending action according to kind.
 */
package favorites

import androidx.compose.runtime.MutableState

class ClearStateAction(
    private val kind: Int,
    private val dialogVisible: MutableState<Boolean>,
    private val pendingAction: MutableState<Any?>
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Only kind 0 stores true; every other value, negatives included, falls to the branch
            // that clears it to null.
            0 -> {
                dialogVisible.value = false
                pendingAction.value = true
            }
            else -> {
                dialogVisible.value = false
                pendingAction.value = null
            }
        }
    }
}

/*
 * Stores the arguments of one icon call so the call can be repeated later with a new Composer,
 * picking one of two AutoLoginEffect composables by kind.
 */
package app.almanac

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

internal class ForwardingComposable(
    private val title: String,
    private val color: Long,
    private val payload: Any?,
    private val changed: Int,
    private val kind: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // Kind 0 needs a String payload; any other kind casts the payload to a no-argument
        // callback instead.
        if (kind == 0) {
            AutoLoginEffect.iconButton(
                title, color, payload as String, p1, updateChangedFlags(changed or 1)
            )
        } else {
            AutoLoginEffect.simpleCallbackIcon(
                title, color, payload as Function0<Unit>, p1, updateChangedFlags(changed or 1)
            )
        }
    }
}

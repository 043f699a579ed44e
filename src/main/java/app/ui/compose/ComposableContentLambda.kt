/*
 * Wraps a stored call as a (Composer, Int) function: kind 0 forwards to
 * ComposeEffects.BackPressHandler with a plain callback, and any other kind forwards to
 * ConditionalContent.Content with composable content.
 */
package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.notification.ComposeEffects
import app.theme.ConditionalContent

class ComposableContentLambda(
    val selected: Boolean,
    val modifier: Function<*>,
    val changedInt: Int,
    val defaultArgsForce: Int, val kind: Int
) : Function2<Composer?, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer?, int: Int) {
        // Both branches ignore the int argument and pass changedInt with its lowest bit set; only
        // Content runs it through updateChangedFlags.
        when (kind) {
            0 -> ComposeEffects.BackPressHandler(
                selected,
                modifier as () -> Unit, composer,
                changedInt or 1,
                defaultArgsForce
            )
            else -> ConditionalContent.Content(
                selected,
                modifier as (Composer?, Int) -> Unit, composer,
                updateChangedFlags(changedInt or 1),
                defaultArgsForce
            )
        }
    }
}

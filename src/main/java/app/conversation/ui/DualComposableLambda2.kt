/*
 * Picks a renderer by kind: 0 passes size and content, cast to a composable ColumnScope lambda, to
 * settingsBlock. Any other kind casts content to a plain lambda for addMediaCell.
 */
package app.conversation.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import app.media.ui.addMediaCell

class DualComposableLambda2(private val kind: Int, private val size: Float, private val content: Function<Unit>) {

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> settingsBlock(size, content as @Composable ColumnScope.() -> Unit)
            else -> addMediaCell(size, content as () -> Unit)
        }
    }

}

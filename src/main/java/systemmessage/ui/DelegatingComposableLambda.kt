/*
 * Renders one of two composables, chosen by a kind code, and passes the same text and modifier to
 * whichever one is picked.
 */
package systemmessage.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

private class DelegatingComposableLambda(
    private val text: String,
    private val modifier: Modifier,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            // Only 0 picks the cover; any other kind, negative values included, shows the empty
            // state.
            0 -> { SystemMessageCover(text, modifier) }
            else -> {
                SystemMessageEmptyState(
                    text = text,
                    modifier = modifier,
                )
            }
        }
    }
}

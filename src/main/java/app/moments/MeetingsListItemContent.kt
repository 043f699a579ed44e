/*
 * Supplies a lazy-list item lambda that draws one of two footers picked by variant, passing
 * enabled and compact through unchanged.
 */
package app.moments

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class MeetingsListItemContent(
    private val variant: Int,
    private val enabled: Boolean,
    private val compact: Boolean
) {
    val renderItem: @Composable LazyItemScope.() -> Unit = {
        when (variant) {
            // Only 0 picks this footer; every other value, including negatives, falls to the
            // load-more footer.
            0 -> SimpleCreationListFooter(enabled = enabled, compact = compact)
            else -> MeetingLoadMoreFooter(enabled = enabled, compact = compact)
        }
    }

}

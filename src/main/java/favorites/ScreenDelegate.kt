/*
 * Forwards both strings and the modifier unchanged to whichever composable kind selects.
 */
package favorites

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import almanac.topInfoRow
import group.InviteEmptyContent

// Renders one of three two-text composables, chosen by kind.
class ScreenDelegate(
    private val first: String,
    private val second: String,
    private val modifier: Modifier,
    private val kind: Int
) {
    @Composable
    operator fun invoke() {
        // Kinds 0 and 1 pick FavoriteInfoRow and topInfoRow; every other value, negatives
        // included, falls to InviteEmptyContent.
        when (kind) {
            0 -> FavoriteInfoRow(first, second, modifier)
            1 -> topInfoRow(first, second, modifier)
            else -> InviteEmptyContent(first, second, modifier)
        }
    }
}

/*
 * Chooses the composable that renders the items from an integer kind: kinds 0 and 1 both use
 * MediaGrid, 2 uses ParticipantLine, and any other value uses ShowLikeAvatarGrid.
 */
package app.moments

import androidx.compose.runtime.Composable
import app.moments.friends.ShowLikeAvatarGrid

private class ListContentWrapper(
    private val items: List<Any?>,
    private val contentKind: Int
) {
    @Composable
    fun Content() {
        when (contentKind) {
            0 -> {
                MediaGrid(items)
            }
            1 -> {
                MediaGrid(items)
            }
            2 -> {
                ParticipantLine(items)
            }
            else -> {
                ShowLikeAvatarGrid(items)
            }
        }
    }
}

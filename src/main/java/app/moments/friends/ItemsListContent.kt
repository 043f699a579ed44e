/*
 * Renders the items as mediaGrid when kind is 0 and as myMomentAlbumMediaCollage for any other
 * kind, passing identical arguments to both.
 */
package app.moments.friends

import androidx.compose.runtime.Composable

@Composable
fun invoke(
    items: List<Any?>,
    content: (Any?, Any?) -> Unit,
    onItemClick: (Any?) -> Unit,
    kind: Int
) {
    when (kind) {
        0 -> mediaGrid(items, content, onItemClick)

        else -> myMomentAlbumMediaCollage(items, content, onItemClick)
    }
}

/*
 * Lays out picked media in a three-column grid whose cells share one computed size, followed by a
 * trailing cell for adding more. Taps and long presses report the tapped media item to the caller.
 */
package app.moments.friends

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

@Composable
internal fun PublishMomentMediaGrid(
    images: List<PublishMedia>,
    onAddClick: () -> Unit,
    onImageClick: (PublishMedia) -> Unit,
    onImageLongClick: (PublishMedia) -> Unit
) {
    BoxWithConstraints {
        val columns = 3
        val itemSpacing = 4.dp
        // Two 4.dp gaps are taken from the width and the rest is split three ways; e.g. a width of
        // 320.dp gives (320 - 8) / 3 = 104.dp per cell.
        val cellSize = (maxWidth - itemSpacing * (columns - 1)) / columns
        // A trailing "add" cell is shown while fewer than 9 items are picked
        val total = images.size + if (images.size < 9) 1 else 0
        // Indices are chunked into rows of three. For example, 4 images give a total of 5 and rows
        // [0,1,2] and [3,4], where index 4 is the add cell. With 9 or more images every index is
        // media, so no add cell appears.
        Column(verticalArrangement = Arrangement.spacedBy(itemSpacing)) {
            (0 until total).chunked(columns).forEach { rowItems ->
                Row(
                    horizontalArrangement = Arrangement.spacedBy(itemSpacing),
                    verticalAlignment = Alignment.Top
                ) {
                    rowItems.forEach { index ->
                        if (index < images.size) {
                            PublishMediaCell(
                                media = images[index],
                                size = cellSize,
                                onClick = { onImageClick(images[index]) },
                                onLongClick = { onImageLongClick(images[index]) }
                            )
                        } else {
                            addMediaCell(size = cellSize, onClick = onAddClick)
                        }
                    }
                }
            }
        }
    }
}

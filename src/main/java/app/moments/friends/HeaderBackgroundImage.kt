/*
 * Draws a full-width header picture, cropped to fill a height that is a fixed multiple of the
 * enclosing box's maximum width.
 */
package app.moments.friends

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale

@Composable
internal fun BoxWithConstraintsScope.HeaderBackgroundImage(painter: Painter) {
    // For a 360.dp-wide box this gives about 257.9.dp; MomentHeaderContent uses the same factor,
    // so both banners get the same height.
    val headerHeight = maxWidth * 0.71644443f
    Image(
        painter = painter,
        contentDescription = null,
        modifier = Modifier
            .fillMaxWidth()
            .height(headerHeight),
        contentScale = ContentScale.Crop
    )
}

/*
 * Draws the moments header background as a full-width image whose height follows the box's maximum
 * width, with the painter cropped to fill that area.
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

class MomentHeaderBackgroundContent(private val painter: Painter) {
    /**
     * For example, a box 360dp wide gives a height of about 257.9dp; Crop scales the image to
     * cover that area and clips the overflow.
     */
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // Height scales with the available width
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().height(scope.maxWidth * 0.71644443f),
            contentScale = ContentScale.Crop
        )
    }
}

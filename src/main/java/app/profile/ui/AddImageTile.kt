/*
 * Draws a square, light grey tile with rounded corners and a plus icon that calls onClick when
 * tapped.
 */
package app.profile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** 图片网格末尾的「添加图片」格 */
@Composable
fun addImageTile(onClick: () -> Unit) {
    // aspectRatio(1f) keeps the tile square at any cell width. Clip comes before background and
    // clickable, so both the fill and the press ripple follow the rounded corners.
    Box(
        modifier = Modifier.aspectRatio(1f).clip(RoundedCornerShape(4.dp)).background(Color(0xFFF2F4F7)).clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // The content description gives screen readers a label for the icon.
        Icon(Icons.Default.Add, contentDescription = "添加图片", tint = Color(0xFFAFB0B2))
    }
}

/*
 * Draws the inside of a menu card row: an icon with an optional count badge, a title that takes
 * the leftover width, and a trailing arrow. It is stateless and redraws purely from its three
 * arguments. Both images pass null content descriptions, so accessibility services announce only
 * the title.
 */
package app.moments

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A badgeCount of zero or less hides the badge entirely.
 */
@Composable
internal fun WorkbenchMenuCardContent(title: String, iconRes: Int, badgeCount: Int) {
    // The row fills its parent, so the enclosing card sets the height; vertical centering keeps
    // the icon, title and arrow aligned.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 22.dp, top = 0.dp, end = 14.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The Box stacks the badge over the 45 dp icon instead of placing it beside it.
        Box {
            Image(painter = painterResource(iconRes), contentDescription = null, modifier = Modifier.size(45.dp))
            // The 7 dp offset right and up pushes the badge partly past the icon's edge. The 20 dp
            // minimum width keeps one digit circular, while "99+" stretches the badge into a pill.
            if (badgeCount > 0) {
                // Badge in the top-right corner of the icon; counts above 99 are capped
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(7.dp, (-7).dp)
                        .height(20.dp)
                        .widthIn(min = 20.dp)
                        .background(Color(0xFFFF4D4F), CircleShape)
                        .padding(horizontal = 5.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // For example, 5 shows "5" and 100 shows "99+". Setting lineHeight equal to
                    // fontSize keeps the text centred within the 20 dp height.
                    Text(
                        text = if (badgeCount > 99) "99+" else "$badgeCount",
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 12.sp
                    )
                }
            }
        }
        // weight(1f) gives the title all space left after the icon and arrow, pinning the arrow to
        // the end.
        Text(
            text = title,
            modifier = Modifier.weight(1f).padding(start = 15.dp),
            color = TitleColor,
            fontSize = 16.sp
        )
        // The auto-mirrored arrow flips direction in right-to-left layouts.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = AccentColor
        )
    }
}

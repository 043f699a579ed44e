/*
 * Draws a narrow vertical column of section labels centred in its parent box, and tapping a label
 * reports that section to onSectionSelected. It needs a BoxWithConstraintsScope receiver, which
 * supplies both the available height and the align modifier.
 */
package app.group.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class IndexBarContent(
    private val sections: List<String>,
    private val onSectionSelected: (String) -> Unit
) {
    @Composable
    operator fun BoxWithConstraintsScope.invoke() {
        val screenHeight = maxHeight
        // Splits the available height evenly and clamps each row to 14–18 dp. For example, 600 dp
        // over 26 sections gives about 23 dp, clamped to 18 dp, so the column is 468 dp tall.
        val sectionHeight = (screenHeight / sections.size).coerceIn(14.dp, 18.dp)

        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .width(24.dp)
                .height(sectionHeight * sections.size),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Each row is the full column width and one fixed row height, so the tap target covers
            // the whole row and not just the glyph.
            sections.forEach { section ->
                Text(
                    text = section,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(sectionHeight)
                        .clickable { onSectionSelected(section) }
                        .wrapContentHeight(Alignment.CenterVertically),
                    color = primaryTextColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 12.sp,
                    maxLines = 1
                )
            }
        }
    }
}

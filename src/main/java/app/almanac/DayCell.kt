/*
 * Draws one tappable day number inside a lazy list item, highlighting it when it matches the
 * selected day.
 */
package app.almanac

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

@Composable
private fun LazyItemScope.DayCell(
    items: List<Int>,
    index: Int,
    selectedDay: Int,
    cellHeight: Dp,
    onDayClick: (Int) -> Unit
) {
    // The index must be within items, or the lookup throws; the cell shows the stored day number,
    // not the index.
    val day = items[index]
    // Only an exact value match marks the cell as selected, so a day that appears twice in items
    // is highlighted in both cells.
    val isSelected = day == selectedDay

    // The whole full-width box of fixed cellHeight takes the click, not just the text, and reports
    // the day value rather than the index.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(cellHeight)
            .clickable { onDayClick(day) },
        contentAlignment = Alignment.Center
    ) {
        // Selected days get black, medium-weight text, and all other days use dayTextColor at
        // normal weight.
        Text(
            text = day.toString(),
            color = if (isSelected) Color.Black else dayTextColor,
            fontSize = 16.sp,
            fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal,
            textAlign = TextAlign.Center,
            lineHeight = 24.sp,
            maxLines = 1
        )
    }
}

/*
 * Shows the chosen participant names in one ellipsized line with a trailing chevron, or a prompt
 * text when none are chosen.
 */
package app.moments

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Trailing content of the participants row: up to three names, then the total count. */
@Composable
fun RowScope.ParticipantSummaryRow(selectedNames: List<String>) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // With five names, the first three are joined by the separator and a suffix carrying the
        // total 5 is added; exactly three names get no suffix.
        val selectedText = if (selectedNames.isEmpty()) "请选择" else {
            val names = selectedNames.take(3).joinToString("、")
            val extra = if (selectedNames.size > 3) "等${selectedNames.size}人" else ""
            "$names$extra"
        }
        // Colour also marks emptiness, accent for the prompt and green once names exist, and width
        // is capped at 180 dp.
        Text(
            selectedText,
            modifier = Modifier.widthIn(max = 180.dp),
            color = if (selectedNames.isEmpty()) MomentsComponents.neuAccent else Color(0xFF24B95A),
            fontSize = 17.sp,
            lineHeight = 22.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        MomentsComponents.ChevronIcon()
    }
}

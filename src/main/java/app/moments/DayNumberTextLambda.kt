/*
 * Draws one day number in a fixed 44 by 39 dp cell, in the accent colour when selected and in
 * light grey otherwise.
 */
package app.moments

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object DayNumberTextLambda {
    @Composable
    operator fun invoke(
        day: Int,
        selected: Boolean
    ) {
        // padStart(2) adds a leading space to single digits, so 7 becomes " 7" while 12 stays
        // "12", and every number is two characters wide.
        Text(
            text = day.toString().padStart(2),
            modifier = Modifier.width(44.dp).height(39.dp),
            color = if (selected) AppConstants.accentColor else Color(0xFFD6D6D6),
            fontSize = 19.sp,
            textAlign = TextAlign.Center,
            lineHeight = 24.sp
        )
    }
}

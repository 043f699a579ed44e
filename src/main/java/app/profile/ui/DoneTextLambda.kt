/*
 * Composable row content that draws the fixed 完成 (done) label in dark gray at 16 sp and normal
 * weight.
 */
package app.profile.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Content of the "done" text button.
 */
object DoneTextLambda {
    /**
     * Marked composable, so it can only be called during composition, as the content of a row.
     */
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(
            text = "完成",
            color = Color(0xFF333333),
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal
        )
    }
}

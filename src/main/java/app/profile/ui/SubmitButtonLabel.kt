/*
 * Supplies the submit button's label as RowScope content and reads isSubmitting from the real-name
 * auth state to choose between the submitting text and the plain submit text.
 */
package app.profile.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class SubmitButtonLabel(
    private val model: RealNameAuthUiState
) {

    @Composable
    operator fun RowScope.invoke() {
        Text(
            text = if (model.isSubmitting) "提交中..." else "提交",
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 22.sp
        )
    }
}

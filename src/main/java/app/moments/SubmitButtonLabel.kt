/*
 * Supplies button-row label content, chosen by kind. Kind 0 draws the submit text at 16 sp and any
 * other kind draws nothing. The constructor is private, so only the two companion instances exist.
 */
package app.moments

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

private class SubmitButtonLabel private constructor(
    private val kind: Int,
) : @Composable RowScope.() -> Unit {
    @Composable
    override fun RowScope.invoke() {
        when (kind) {
            0 -> Text(text = "提交", fontSize = 16.sp)
            else -> Unit
        }
    }

    companion object {
        val submitLabel = SubmitButtonLabel(0)
        val emptyScope = SubmitButtonLabel(1)
    }
}

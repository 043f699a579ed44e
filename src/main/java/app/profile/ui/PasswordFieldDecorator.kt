/*
 * Decoration box for a text field that overlays a placeholder while the value is empty, with both
 * aligned to the start.
 */
package app.profile.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

@Composable
private fun PasswordFieldDecorator(value: String, placeholder: String, innerTextField: @Composable () -> Unit) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.CenterStart
    ) {
        if (value.isEmpty()) {
            Text(
                text = placeholder,
                fontSize = 15.sp,
                lineHeight = 18.sp,
                color = secondaryColor
            )
        }
        // Drawn after the placeholder so the field sits on top of it.
        innerTextField()
    }
}

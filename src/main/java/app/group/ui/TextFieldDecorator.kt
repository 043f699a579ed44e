/*
 * Decoration box for a basic text field that centers the inner field vertically and aligns it to
 * the start edge.
 */
package app.group.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

object TextFieldDecorator {
    @Composable
    operator fun invoke(innerTextField: @Composable () -> Unit) {
        Box(contentAlignment = Alignment.CenterStart) {
            innerTextField()
        }
    }
}

/*
 * Lays out the inner text field in a Box, vertically centred and aligned to the start edge.
 */
package app.group.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

/**
 * 将输入框内容在 Box 中垂直居中、水平靠左
 */
object InnerTextFieldDecorator : @Composable (@Composable () -> Unit) -> Unit {
    @Composable
    override fun invoke(innerTextField: @Composable () -> Unit) {
        Box(
            contentAlignment = Alignment.CenterStart
        ) { innerTextField() }
    }
}

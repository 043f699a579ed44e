/*
 * Wraps a string as a composable lambda that shows it on one line and cuts off any overflow with
 * an ellipsis.
 */
package chat.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

/**
 * 文本内容包装类
 *
 * 用于传递省略文本的内容
 */
class EllipsizedTextContent(
    val text: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // 单行显示文本，超出部分显示"..."
        Text(
            text = text,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

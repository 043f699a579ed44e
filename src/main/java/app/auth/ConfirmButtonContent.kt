/*
 * Returns a RowScope content lambda for a confirm button rather than drawing it directly, so
 * callers pass it as button content and decide only whether a spinner precedes the label.
 */
package app.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// 确认按钮内容：加载中时在文字前显示进度指示器
fun ConfirmButtonContent(
    showProgress: Boolean,
): @Composable RowScope.() -> Unit = {
    if (showProgress) {
        // Sized at 16dp and tinted onPrimary so it sits inline with the text on a primary-colored
        // button.
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            color = MaterialTheme.colorScheme.onPrimary
        )
        // The 8dp gap appears only together with the spinner.
        Spacer(modifier = Modifier.width(8.dp))
    }
    Text("确认")
}

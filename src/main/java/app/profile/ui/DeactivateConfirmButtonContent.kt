/*
 * Picks the confirm button's content from isLoading. As a RowScope extension, it can only be
 * called where a Row scope is the receiver, such as a button's content lambda.
 */
package app.profile.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 注销确认按钮的内容：加载中显示进度指示器，否则显示文字。
 *
 * @param isLoading 是否正在加载，为 true 时展示循环进度。
 */
@Composable
private fun RowScope.DeactivateConfirmButtonContent(isLoading: Boolean) {
    if (isLoading) {
        CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
    } else {
        Text("确认注销")
    }
}

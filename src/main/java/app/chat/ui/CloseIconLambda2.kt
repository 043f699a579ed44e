/*
 * Emits a 16dp close icon tinted with the theme's error color; the object is called like a
 * composable function and holds no state.
 */
package app.chat.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 取消上传按钮的图标。
 */
internal object CloseIconLambda2 {
    @Composable
    operator fun invoke() {
        // The description text is what accessibility services read out for this icon.
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "取消上传",
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.error
        )
    }
}

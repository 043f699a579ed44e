/*
 * Provides two close-icon composables. One is a shared singleton drawing a 20 dp icon tinted with
 * the theme's onSecondaryContainer color. The other draws a white close icon at the default size.
 */
package chat.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class CloseIconLambda {
    @Composable
    operator fun invoke() {
        Icon(Icons.Default.Close, "取消回复", Modifier.size(20.dp), tint = MaterialTheme.colorScheme.onSecondaryContainer)
    }

    companion object {
        /**
         * The class holds no state, so one shared instance serves every caller.
         */
        val INSTANCE: CloseIconLambda = CloseIconLambda()
    }
}

/** 关闭图标。 */
class ImagePreviewCloseIconLambda() {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "关闭",
            tint = Color.White
        )
    }
}

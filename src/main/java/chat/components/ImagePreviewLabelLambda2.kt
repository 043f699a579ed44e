/*
 * Holds one shared composable that draws a fixed label in dimmed white body text.
 */
package chat.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * "已加载原图"标签。
 */
internal object ImagePreviewLabelLambda2 {

    /**
     * Created once inside the object, so every caller reuses this same lambda; alpha 0.7 dims the
     * white, and the padding adds 20 dp at the sides and 10 dp above and below.
     */
    val instance: @Composable () -> Unit = {
        Text(
            "已加载原图",
            color = Color.White.copy(alpha = 0.7f),
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp)
        )
    }
}

/*
 * A stateless singleton composable that draws one fixed white label in the theme's bodyMedium
 * style, padded 20dp horizontally and 10dp vertically.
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
 * 图片预览标签的 Lambda 实现。
 * 渲染"查看原图"文字标签。
 */
object ImagePreviewLabelLambda : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The label draws no background, so the white text depends on whatever is drawn beneath
        // it.
        Text(
            text = "查看原图",
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp),
            style = MaterialTheme.typography.bodyMedium,
            color = Color.White
        )
    }
}

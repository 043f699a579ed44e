package chat.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.domain.model.User

/**
 * 内容类，用于展示联系人选择对话框的内部组件。
 *
 * 该类通过 [Surface] 容器包装了具体的联系人选择内容 [ContactSelectContent]，
 * 统一了对话框的视觉样式，包括圆角形状、尺寸限制以及颜色方案。
 */
class ContactSelectDialogContent(
    /**
     * 候选联系人列表。
     * 该列表将被展示为可选择的项目。
     */
    private val friends: List<User>,

    /**
     * 当用户选择某个联系人时的回调。
     */
    private val onSelect: (User) -> Unit,

    /**
     * 当用户取消选择时的回调。
     */
    private val onDismiss: () -> Unit
) {
    /**
     * 组合此对话框内容的函数。
     * 构建一个带圆角的 Surface 容器，填充屏幕宽度但限制最大高度为 480.dp，
     * 使用主题的 surface 颜色和 8.dp 的色调高度。
     */
    @Composable
    operator fun invoke() {
        // Width follows the parent. Height grows with the content up to 480.dp. The friends and
        // both callbacks are handed to ContactSelectContent unchanged.
        Surface(
            modifier = Modifier.fillMaxWidth().heightIn(max = 480.dp),
            shape = RoundedCornerShape(16.dp),
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 8.dp
        ) { ContactSelectContent(friends, onSelect, onDismiss) }
    }
}

/*
 * Renders a role label as compact single-line white text at 9 sp with medium weight and 5 dp by 1
 * dp padding.
 */
package app.conversation.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 群成员角色徽章组件
 * 显示成员角色标签
 *
 * @param roleLabel 角色标签文本
 */
internal class GroupMemberRoleBadgeComposable(
    private val roleLabel: String
) {
    @Composable
    operator fun invoke() {
        // No background is set here, so the white text is legible only on a coloured container
        // supplied by the caller.
        Text(
            text = roleLabel,
            modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp),
            color = Color.White,
            fontSize = 9.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 11.sp,
            maxLines = 1
        )
    }
}

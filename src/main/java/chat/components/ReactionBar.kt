/*
 * Renders a message's reactions as a wrapping row of rounded chips, one chip per ReactionSummary,
 * in list order. ReactionBar handles the layout and turns each summary into a ReactionChip. The
 * chip styles itself from isMe and count and reports taps through the lambda it is given. Each
 * lambda captures that reaction's emoji and hasReacted flag, so the caller learns which reaction
 * was tapped and whether the user had already reacted, and can choose between adding and removing.
 */
package chat.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garvira.zone.app.domain.model.ReactionSummary

/**
 * Draws one reaction chip. When isMe is true the chip uses the primary container fill and a
 * primary border. Otherwise the border is transparent but still 1 dp wide, so both kinds of chip
 * take the same size.
 */
@Composable
fun ReactionChip(emoji: String, count: Int, isMe: Boolean, onClick: () -> Unit) {
    val shape = RoundedCornerShape(12.dp)
    val backgroundColor = if (isMe)
        MaterialTheme.colorScheme.primaryContainer
    else
        MaterialTheme.colorScheme.surfaceVariant

    val borderColor = if (isMe) 
        MaterialTheme.colorScheme.primary
    else 
        Color.Transparent
        
    Surface(
        modifier = Modifier.clickable(onClick = onClick),
        shape = shape,
        color = backgroundColor,
        border = BorderStroke(1.dp, borderColor)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                text = emoji,
                fontSize = 12.sp
            )
            // The number is shown only when count is above one. A count of 1, 0 or a negative
            // value shows the emoji alone, while a count of 3 shows the emoji followed by "3".
            if (count > 1) {
                Text(
                    text = count.toString(),
                    fontSize = 11.sp,
                    color = if (isMe) MaterialTheme.colorScheme.onPrimaryContainer 
                            else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}

/**
 * 消息反应栏容器组件
 * 
 * 显示消息的所有反应，以流式方式排列
 * 
 * @param reactions 反应列表，包含表情、数量和是否自己反应过的标记
 * @param onReactionClick 点击某个反应时的回调
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ReactionBar(
    reactions: List<ReactionSummary>,
    modifier: Modifier = Modifier,
    onReactionClick: (String, Boolean) -> Unit
) {
    // Returning before FlowRow means a message with no reactions takes no space, not even the 4 dp
    // vertical padding.
    if (reactions.isEmpty()) return
    
    FlowRow(
        modifier = modifier
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // hasReacted is read when the chip is composed, and the click passes that captured value
        // on, so it reflects the list as last composed.
        reactions.forEach { reaction ->
            ReactionChip(
                emoji = reaction.emoji,
                count = reaction.count,
                isMe = reaction.hasReacted,
                onClick = { onReactionClick(reaction.emoji, reaction.hasReacted) }
            )
        }
    }
}

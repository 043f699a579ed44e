/*
 * A panel for choosing a friend to mention. It shows a title and then either a message when there
 * are no candidates or a lazy list whose taps go to onPick. The column is capped at 260 dp, so a
 * longer list scrolls inside it.
 */
package app.moments.friends

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.moments.LazyListBuilder
import com.garvira.zone.app.domain.model.Friend

@Composable
fun MomentMentionPickerPanel(
    candidates: List<Friend>,
    onPick: (Friend) -> Unit,
    query: String
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = 260.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = "选择提醒的人",
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            color = mutedTextColor,
            fontSize = 13.sp
        )
        if (candidates.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(64.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = if (query.isBlank()) "暂无可@好友" else "没有匹配的好友",
                    color = mutedTextColor,
                    fontSize = 14.sp
                )
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                content = remember(candidates, onPick) { LazyListBuilder(candidates) { onPick(it as Friend) } }::invoke
            )
        }
    }
}

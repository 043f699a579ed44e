/*
 * Draws one of three pieces of composable content, chosen by arity: a segmented filter row (0), a
 * message search group item (1), or three settings rows (anything else). The untyped first, second
 * and action slots are cast inside invoke according to arity, so each caller must pass values
 * matching the branch it selects. A mismatch throws ClassCastException during composition. Only
 * the filter-row branch uses the scope argument.
 */
package chat.components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.style.TextOverflow
import app.conversation.ui.MessageSearchGroup
import app.conversation.ui.designSettingsRow
import app.conversation.ui.messageSearchGroupItem
import app.navigation.ChatActionLambda
import com.garvira.zone.app.data.remote.dto.SearchMsgType

/**
 * Composable content shared by the search type filter row, a search result group item and the
 * group settings block; [arity] selects which of them is drawn.
 */
class ChatComposeLambda(
    private val first: Any?,
    private val second: Any?,
    private val action: Function<*>,
    private val arity: Int
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: Any?) {
        when (arity) {
            0 -> {
                // scope must be the segmented button row receiver, because SegmentedButton is an
                // extension on it.
                val row = scope as SingleChoiceSegmentedButtonRowScope
                val scopes = first as List<Pair<SearchMsgType, String>>
                val searchType = second as SearchMsgType
                val onSelect = action as (SearchMsgType) -> Unit
                // Each pair holds the type compared with searchType and the label text.
                // itemShape(index, size) rounds only the outer ends: with three scopes, index 0
                // gets the leading corners and index 2 the trailing ones. remember reuses the
                // click object until onSelect or that pair's type changes.
                scopes.forEachIndexed { index, pair ->
                    row.SegmentedButton(
                        selected = searchType == pair.first,
                        onClick = remember(onSelect, pair.first) { ChatActionLambda(13, onSelect, pair.first) },
                        shape = SegmentedButtonDefaults.itemShape(index, scopes.size),
                        label = { Text(pair.second, style = MaterialTheme.typography.labelSmall, maxLines = 1, overflow = TextOverflow.Ellipsis) }
                    )
                }
            }
            1 -> {
                messageSearchGroupItem(first as MessageSearchGroup, second as String, action as (String) -> Unit)
            }
            else -> {
                // Any arity other than 0 or 1, negative values included, lands here. first, second
                // and action become the click handlers of the three rows in that order, and only
                // the last row passes false for the fourth flag.
                designSettingsRow("群共享文件", null, true, true, first as () -> Unit)
                designSettingsRow("清空聊天记录", null, true, true, second as () -> Unit)
                designSettingsRow("投诉/举报", null, true, false, action as () -> Unit)
            }
        }
    }
}

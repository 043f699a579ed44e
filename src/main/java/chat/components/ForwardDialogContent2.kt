/*
 * Draws the forward dialog's body inside the given padding. It shows a centred "暂无其他会话" message
 * when the conversation list is empty. Otherwise it shows a full-size LazyColumn whose content
 * SearchResultLazyListBuilder builds from the selection state, the selected ids, the conversations
 * and the three callbacks.
 */
package chat.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.garvira.zone.app.domain.model.Conversation

/**
 * 转发浮层内容：列表或空状态。
 */
class ForwardDialogContent2(
    private val selectedState: MutableState<*>,
    private val selectedIds: SnapshotStateList<Any?>,
    private val conversations: List<Conversation>,
    private val onEmpty: () -> Unit,
    private val onItemToggle: (Any?) -> Unit,
    private val onSendClick: (Any?) -> Unit
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Emptiness is judged only on the list passed in, and both branches apply the same
        // paddingValues.
        if (conversations.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "暂无其他会话",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                content = remember(conversations, onItemToggle, onSendClick, onEmpty) {
                    SearchResultLazyListBuilder(
                        selectedState,
                        selectedIds,
                        conversations,
                        onEmpty,
                        onItemToggle,
                        onSendClick
                    )
                }
            )
        }
    }
}

/*
 * Composables around the chat screen: a search bar wired to the view model's search handlers, the
 * long-press message menu, a picker of group members to mention, and a fixed warning dialog.
 * MessageActionSheet builds its items from the message type and from whether a recall callback was
 * given, then shows a reaction picker above them in one focusable popup. The dialogs hold no state
 * of their own. The caller decides when each one is shown, and it must hide them when onDismiss or
 * onSelect is called.
 */
package app.chat.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import chat.components.ChatSearchBar
import chat.components.ReactionPickerPanelLambda
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.model.MessageType
import com.garvira.zone.app.presentation.chat.ChatViewModel

/** 搜索模式的顶栏：关键词与类型筛选 */
@Composable
fun ChatSearchTopBar(viewModel: ChatViewModel, uiState: ChatUiState) {
    // The bar shows the keyword and type taken from uiState and reports each edit through view
    // model method references. What it displays changes only after the view model updates uiState.
    ChatSearchBar(
        keyword = uiState.searchKeyword,
        msgType = uiState.searchMsgType,
        onKeywordChange = viewModel::onSearchKeywordChange,
        onMsgTypeChange = viewModel::onSearchMsgTypeChange,
        onSearch = viewModel::searchMessages,
        onClose = viewModel::closeSearch,
    )
}

/**
 * 长按菜单：表态（全部表情），以及回复、转发、复制（文字）、收藏、撤回、多选、删除；弹在消息旁，
 * 由 MessageContextMenuContent 画出带图标的菜单项。
 */
@Composable
fun MessageActionSheet(
    message: Message,
    onReply: () -> Unit,
    onForward: () -> Unit,
    onDelete: () -> Unit,
    onCopy: () -> Unit,
    onDismiss: () -> Unit,
    onRecall: (() -> Unit)? = null,
    onFavorite: () -> Unit = {},
    onMultiSelect: () -> Unit = {},
    onReact: (String) -> Unit = {},
) {
    // The list order is the menu order. The list is rebuilt on each composition, so it follows the
    // current message type and onRecall. Example: a TEXT message with onRecall null gives six
    // items: reply, forward, copy, favourite, multi-select and delete.
    val items = buildList {
        add(MessageContextMenuItem("回复", Icons.AutoMirrored.Filled.Reply, onReply))
        add(MessageContextMenuItem("转发", Icons.Default.Share, onForward))
        // Only TEXT messages get a copy item. Other types have no plain text to copy here.
        if (message.messageType == MessageType.TEXT) add(MessageContextMenuItem("复制", Icons.Default.ContentCopy, onCopy))
        add(MessageContextMenuItem("收藏", Icons.Default.StarBorder, onFavorite))
        // A null onRecall is how the caller hides recall. MessageItem passes null unless recall is
        // allowed and the message has reached a sent status.
        if (onRecall != null) add(MessageContextMenuItem("撤回", Icons.AutoMirrored.Filled.Undo, onRecall))
        add(MessageContextMenuItem("多选", Icons.Default.Checklist, onMultiSelect))
        add(MessageContextMenuItem("删除", Icons.Default.Delete, onDelete))
    }
    // focusable = true lets the popup receive back presses and taps outside it, and both go to
    // onDismiss. The popup is aligned to the top centre of the layout it is placed in.
    Popup(alignment = Alignment.TopCenter, onDismissRequest = onDismiss, properties = PopupProperties(focusable = true)) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The picker gets the same onDismiss as the popup. A chosen emoji goes to onReact, and
            // MessageItem's onReact also closes the menu.
            ReactionPickerPanelLambda(onSelect = onReact, onDismiss = onDismiss)
            Spacer(Modifier.height(6.dp))
            // The items are passed as built above, each item already carrying its own action.
            MessageContextMenuContent(LocalView.current, items)
        }
    }
}

/** 群成员中选择 @ 的对象 */
@Composable
fun MentionPickerDialog(
    candidates: List<GroupMember>,
    onSelect: (GroupMember) -> Unit,
    onDismiss: () -> Unit,
) {
    // The only button is cancel, and it does the same as tapping outside. A member is picked by
    // tapping their row. onSelect does not close the dialog, so the caller must hide it.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("取消") } },
        title = { Text("选择提醒的人") },
        text = {
            LazyColumn {
                // Rows are keyed by userId. LazyColumn needs unique keys, so the same userId twice
                // in candidates is not allowed. The label falls back from group nickname to user
                // nickname, then username, then the id. Example: a member with no nickname and
                // null userInfo shows as "1024" for id 1024.
                items(candidates, key = { it.userId }) { member ->
                    Text(
                        text = member.nickname ?: member.userInfo?.nickname ?: member.userInfo?.username ?: member.userId.toString(),
                        modifier = Modifier.fillMaxWidth().clickable { onSelect(member) }.padding(vertical = 10.dp),
                    )
                }
            }
        },
    )
}

/** 风险提示 */
@Composable
fun NoticeDialog(onDismiss: () -> Unit) {
    // A static warning with one button. Both the button and an outside tap only call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("知道了") } },
        title = { Text("提示") },
        text = { Text("请注意保护个人信息与财产安全，谨防诈骗。") },
    )
}

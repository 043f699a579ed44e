/*
 * Renders one row of a lazy search list and fixes at construction whether the items are messages
 * or contact search results. The two secondary constructors differ only in parameter order:
 * keyword before the callback selects mode 0, and callback before keyword selects mode 1. Each
 * invocation casts the item at the given position to the type for that mode and wraps it in a
 * clickable row that reports back through onItemClick.
 */
package chat.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ListItem
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.chat.ui.MessageActionLambda
import app.conversation.ui.ContactSearchResult
import app.conversation.ui.FriendClickLambda
import app.conversation.ui.SearchResultAvatarLambda
import app.navigation.ScreenLambda
import com.garvira.zone.app.domain.model.Message

// index selects the item kind: 0 renders messages, 1 renders contact search results
class ListItemLambda(
    val index: Int,
    val items: List<Any?>,
    val keyword: String,
    val onItemClick: (Any) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    constructor(items: List<Any?>, keyword: String, onItemClick: (Any) -> Unit) : this(0, items, keyword, onItemClick)
    constructor(items: List<Any?>, onItemClick: (Any) -> Unit, keyword: String) : this(1, items, keyword, onItemClick)
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The property index is the mode, while the parameter with the same name is the row
        // position in items.
        when (this.index) {
            0 -> {
                val item = items[index] as Message
                SearchResultItem(message = item, keyword = keyword, onClick = MessageActionLambda(onItemClick, item, 15))
            }
            else -> {
                val item = items[index] as ContactSearchResult
                val friend = item.friend
                // The name falls back from the remark to the friend's nickname and then to an
                // empty string, so the headline and avatar always receive a non-null string.
                val name = friend.remark
                    ?: friend.friendInfo?.nickname
                    ?: ""
                val avatar = friend.friendInfo?.avatar
                val view = Modifier.clickable(onClick = FriendClickLambda(onItemClick, friend, 0))
                val content = if (item.showSignature) {
                    ScreenLambda(6, friend, keyword)
                } else {
                    null
                }
                ListItem(headlineContent = ScreenLambda(7, name, keyword), modifier = view, supportingContent = content, leadingContent = SearchResultAvatarLambda(avatar, name))
            }
        }
    }
}

/*
 * Fills a lazy list with search results: a headed section of matching conversations, then a headed
 * section with one row per message group. Only when both are empty does it add the fallback
 * conversations, with no header. The builder serves as the list's content lambda, so invoke runs
 * whenever that content is rebuilt, and every click is forwarded through the callbacks given at
 * construction.
 */
package app.conversation.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.garvira.zone.app.domain.model.Conversation
import app.conversation.ui.ConversationSettingsSections.Companion.SectionHeader

internal class ConversationListBuilder2(
    private val conversations: List<Conversation>,
    private val messages: List<MessageSearchGroup>,
    private val fallbackItems: List<Conversation>,
    private val onConversationClick: (Conversation) -> kotlin.Unit,
    private val keyword: String,
    private val onMessageClick: kotlin.Function1<MessageSearchGroup, kotlin.Unit>,
    private val onFallbackClick: kotlin.Function1<Conversation, kotlin.Unit>
) : kotlin.Function1<androidx.compose.foundation.lazy.LazyListScope, kotlin.Unit> {

    override fun invoke(scopeParam: LazyListScope): Unit {
        // 添加会话结果
        if (conversations.isNotEmpty()) {
            scopeParam.item {
                SectionHeader(title = "会话")
            }
            // Rows are keyed by conversation id, so ids in this list must be distinct; Compose
            // rejects duplicate keys within one list.
            scopeParam.items(conversations, key = { conversation -> conversation.id }) { conversation ->
                ConversationSearchResultItem(
                    conversation = conversation,
                    keyword = keyword,
                    onConversationClick = onConversationClick
                )
            }
        }

        // 添加消息结果
        if (messages.isNotEmpty()) {
            scopeParam.item {
                SectionHeader(title = "消息")
            }
            for (messageItem in messages) {
                // Prefixed string keys keep these rows apart from the numeric conversation keys
                // above, but two groups with the same conversation id would still clash.
                scopeParam.item(key = "msg-group-" + messageItem.conversation.id) {
                    MessageSearchResultItem(
                        messageItem = messageItem,
                        keyword = keyword,
                        onMessageClick = onMessageClick
                    )
                }
            }
        }

        // 无结果状态
        if (conversations.isEmpty() && messages.isEmpty()) {
            // 展示降级结果
            if (fallbackItems.isNotEmpty()) {
                scopeParam.items(fallbackItems, key = { item -> item.id }) { item ->
                    FallbackResultItem(
                        value = item,
                        onClick = onFallbackClick
                    )
                }
            }
        }
    }
}

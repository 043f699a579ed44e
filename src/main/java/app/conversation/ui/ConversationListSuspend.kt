/*
 * A suspend function object that passes the incoming conversations to
 * ChatUtils.withPreviewConversation, together with the view model's official notice title and
 * preview. It returns whatever list that helper builds.
 */
package app.conversation.ui

import app.core.ChatUtils
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.presentation.conversation.ConversationViewModel

/** 合并会话列表与开关状态，生成展示用列表 */
class ConversationListSuspend(private val viewModel: ConversationViewModel) :
    suspend (List<Conversation>, Boolean) -> List<Conversation> {
    override suspend fun invoke(conversations: List<Conversation>, leadingPad: Boolean): List<Conversation> {
        // leadingPad is forwarded as isServiceAiActive; its effect is decided inside ChatUtils.
        return ChatUtils.withPreviewConversation(
            title = viewModel.officialNoticeTitle,
            preview = viewModel.officialNoticePreview,
            source = conversations,
            isServiceAiActive = leadingPad
        )
    }
}

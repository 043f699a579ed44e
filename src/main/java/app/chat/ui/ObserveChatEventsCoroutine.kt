package app.chat.ui

import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.data.websocket.WSEventType
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.flow.filter

/**
 * Suspends while the collector consumes events. It returns only when that flow completes.
 */
internal suspend fun observeChatEvents(viewModel: ChatViewModel, conversation: Conversation) {
    viewModel.webSocketManager.events.filter { it.first == WSEventType.GROUP_ANNOUNCEMENT_UPDATED }
        .collect { event ->
            // 只处理当前群的公告更新：清掉已读缓存后重新检查
            val eventGroupId = ((event.second as? Map<*, *>)?.get("group_id") as? Number)?.toLong()
            if (eventGroupId != null && eventGroupId == conversation.groupId) {
                viewModel.groupRepository.invalidateAnnouncementReadCache(eventGroupId)
                checkAnnouncement(viewModel, eventGroupId)
            }
        }
}

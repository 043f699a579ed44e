/*
 * Handles several kinds of flow values in one collector: caseIndex picks the behaviour, and
 * payload and target hold whatever that case needs. Cases 0 and 1 pass Pair events to
 * handleAnnouncementEvent. There, 0 reacts to announcement socket events for the conversation's
 * group, and 1 applies a group and member pair to the view model and starts or stops announcement
 * refreshing. Case 2 reports whether an id matches a message, case 3 tracks the current contact
 * section letter, and any other index runs an action and then forwards the value. Payload and
 * target must have the types the index expects, or the casts throw.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import logging.AppLogger
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.presentation.chat.ChatViewModel
import friends.ui.FriendSection
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

internal class ChatFlowCollector(
    val caseIndex: Int,
    val payload: Any?,
    val target: Any?
) : FlowCollector<Any?> {

    /**
     * Builds case 1, with the group id as payload and the view model as target.
     */
    constructor(viewModel: ChatViewModel, conversationGroupId: Long?) : this(
        caseIndex = 1,
        payload = conversationGroupId,
        target = viewModel
    )

    override suspend fun emit(value: Any?) {
        when (caseIndex) {
            0 -> {
                val event = value as Pair<*, *>
                handleAnnouncementEvent(event)
            }
            1 -> {
                val event = value as Pair<*, *>
                handleAnnouncementEvent(event)
            }
            2 -> {
                val announcement = value as Long?
                val conversationGroupId = target
                    as Message
                @Suppress("UNCHECKED_CAST")
                val collector = payload as FlowCollector<Boolean?>
                // A null value always emits false, and true is emitted only when the value equals
                // the message id.
                collector.emit(announcement != null && announcement == conversationGroupId.id)
            }
            3 -> {
                val alphabetIndex = (value as Number).toInt()
                @Suppress("UNCHECKED_CAST")
                val contacts = payload as List<FriendSection>
                // Finds the section whose item range (counting one header row each) holds the index
                val currentSectionIndex = if (alphabetIndex >= 1) {
                    // Example with sections A (2 friends) and B (3 friends): A covers 1..3,
                    // itemCount becomes 4, and B covers 4..7, so index 5 gives B. An index of 9
                    // matches nothing and falls back to the last letter.
                    var itemCount = 1
                    contacts.firstOrNull {
                        val sectionEnd = it.friends.size + itemCount
                        if (itemCount > alphabetIndex || alphabetIndex > sectionEnd) {
                            itemCount = sectionEnd + 1
                            false
                        } else {
                            true
                        }
                    }?.letter ?: contacts.lastOrNull()?.letter
                } else {
                    contacts.firstOrNull()?.letter
                }
                // Stays null only when contacts is empty, so an empty list leaves the state
                // unchanged.
                if (currentSectionIndex != null) {
                    @Suppress("UNCHECKED_CAST")
                    val state = target as MutableState<String?>
                    state.value = currentSectionIndex
                }
            }
            else -> {
                // Runs the action on each value, then passes the value on downstream
                @Suppress("UNCHECKED_CAST")
                val update = target as suspend (Any?) -> Unit
                @Suppress("UNCHECKED_CAST")
                val collector = payload as FlowCollector<Any?>
                // The action finishes before downstream receives the value.
                update(value)
                collector.emit(value)
            }
        }
    }

    suspend fun handleAnnouncementEvent(event: Pair<*, *>) {
        when (caseIndex) {
            0 -> {
                try {
                    // A non-map payload or a missing or non-numeric group_id is dropped silently.
                    val map = event.second as? Map<*, *> ?: return
                    val eventGroupId = (map["group_id"] as? Number)?.toLong() ?: return
                    val conversationGroupId = (payload as Conversation).groupId
                    // Events for other groups, or for a conversation without a group, are ignored.
                    if (conversationGroupId == null) return
                    if (eventGroupId != conversationGroupId) return
                    AppLogger.i("[ChatVM] Real-time announcement update for group=$eventGroupId")
                    val viewModel = target as ChatViewModel
                    viewModel.groupRepository.invalidateAnnouncementReadCache(eventGroupId)
                    // Launched, so this handler returns at once, and exceptions thrown inside the
                    // check are not caught by the surrounding try.
                    viewModel.viewModelScope.launch { checkAnnouncement(viewModel, eventGroupId) }
                } catch (e: Exception) {
                    AppLogger.e(e, "[ChatVM] Failed to parse announcement WS event")
                }
            }
            else -> {
                // The group row may not be stored yet; nothing is shown until it is.
                val group = event.first as? Group ?: return
                val member = event.second as GroupMember?
                val viewModel = target as ChatViewModel
                // Only managers keep the pending join request count; for anyone else it is reset
                // to 0.
                val isForwarding = viewModel.isGroupManager(group, member)
                viewModel._uiState.update { it.copy(
                    currentGroup = group, currentGroupMember = member,
                    pendingJoinRequestCount = if (isForwarding) it.pendingJoinRequestCount else 0
                ) }
                if (isForwarding) {
                    val groupId = payload as Long?
                    viewModel.refreshAnnouncement(groupId, viewModel.lastAnnouncementGroupId != groupId)
                } else {
                    // Clearing lastAnnouncementGroupId means a later refresh for any group passes
                    // true as its second argument.
                    viewModel.announcementJob?.cancel()
                    viewModel.lastAnnouncementGroupId = null
                    viewModel.pendingAnnouncementCheck = null
                }
            }
        }
    }
}

/*
 * Holds what a conversation settings screen shows: the conversation, user, flags, friend naming
 * and group details.
 */
package app.conversation.ui

import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.domain.model.GroupMember

/**
 * Only isLeavingGroup has a default (false), so every other field must be supplied when an
 * instance is built, including the nullable ones.
 */
data class ConversationSettingsUiState(
    val conversation: Conversation?,
    val currentUserId: Long,
    val isPinned: Boolean,
    val isMuted: Boolean,
    val isLoading: Boolean,
    val error: String?,
    val operationSuccess: Boolean,
    val deleteFriendSuccess: Boolean,
    val leaveGroupSuccess: Boolean,
    val friendRemark: String?,
    val friendDisplayName: String?,
    val isBlocked: Boolean,
    val showShareContactDialog: Boolean,
    val allConversations: List<Conversation>,
    val groupInfo: Group?,
    val groupMembers: List<GroupMember>,
    val groupAnnouncement: String?,
    val pendingJoinRequestCount: Int,
    val isLeavingGroup: Boolean = false,
)

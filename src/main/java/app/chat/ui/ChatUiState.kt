/*
 * Holds everything the chat screen shows as one immutable snapshot. This covers the open
 * conversation or group, message paging flags, and the state of sending, forwarding and uploads.
 * It also covers search, mention picking, multi-select, dialogs and one-off notices. Every
 * property is a val with a default, so a new state is made with the generated copy, which changes
 * only the fields named and keeps the rest. The generated equality compares every property, so two
 * snapshots are equal only when all fields match.
 */
package app.chat.ui

import app.core.Attachment
import com.garvira.zone.app.data.remote.dto.SearchMsgType
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.model.ReplyToSnapshot
import com.garvira.zone.app.domain.model.User

/**
 * A default-built instance has nothing loaded. Every nullable field is null and every list and set
 * is empty. Every Boolean is false except hasMore and isInitialLoading, which start true. The
 * counters and ids are zero, and uploadProgress starts at -1, not 0. The class links no fields to
 * each other, so pairs such as forwardingMessage and forwardingMessages, or currentGroup and
 * groupMembers, agree only if each copy sets them together. kickedMemberIds holds String ids,
 * while the other id collections hold Long.
 */
data class ChatUiState(
    val currentConversation: Conversation? = null,
    val currentGroup: Group? = null,
    val currentGroupMember: GroupMember? = null,
    val isPeerOnline: Boolean = false,
    val isLoading: Boolean = false,
    val isSending: Boolean = false,
    val isForwarding: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val scrollToBottomEvent: Int = 0,
    val uploadProgress: Int = -1,
    val error: String? = null,
    val currentUserId: Long = 0,
    val currentUser: User? = null,
    val replyingTo: ReplyToSnapshot? = null,
    val forwardingMessage: Message? = null,
    val forwardingMessages: List<Message> = emptyList(),
    val allConversations: List<Conversation> = emptyList(),
    val isSearchMode: Boolean = false,
    val searchKeyword: String = "",
    val searchResults: List<Message> = emptyList(),
    val searchMsgType: SearchMsgType = SearchMsgType.TEXT,
    val isSearching: Boolean = false,
    val showContactSelect: Boolean = false,
    val friendList: List<User> = emptyList(),
    val showMentionPicker: Boolean = false,
    val mentionedUserIds: List<Long> = emptyList(),
    val mentionAll: Boolean = false,
    val groupMembers: List<GroupMember> = emptyList(),
    val kickedMemberIds: Set<String> = emptySet(),
    val pendingJoinRequestCount: Int = 0,
    val snackbarMessage: String? = null,
    val showFraudRiskNoticeDialog: Boolean = false,
    val highlightMessageId: Long? = null,
    val jumpToIndex: Int? = null,
    val fileViewerState: Attachment? = null,
    val showAnnouncementDialog: Boolean = false,
    val announcementContent: String? = null,
    val multiSelectMode: Boolean = false,
    val selectedMessageIds: Set<Long> = emptySet(),
    val errorMessage: String? = null,
    val infoMessage: String? = null,
    val isInitialLoading: Boolean = true,
    val showAnnouncementBanner: Boolean = false,
    val latestAnnouncement: String? = null,
    val showGroupJoinRequestsButton: Boolean = false,
    val groupJoinRequestsBadge: Int = 0,
    val jumpTargetMessageId: Long? = null,
    val jumpTargetIndex: Int? = null,
    val isUploading: Boolean = false,
    val forwardingError: String? = null,
    val forwardResult: String? = null,
    val newMessageCount: Int = 0,
    val oldestMessageId: Long = 0L,
    val hasMoreNewer: Boolean = false,
    val onlineUserIds: Set<Long> = emptySet(),
    val mentionQuery: String? = null,
    val fraudRiskNotice: String? = null,
    val forwardImagePositions: List<Int> = emptyList(),
    val myAvatarUrl: String = "",
    val showNoticeDialog: Boolean = false,
    val mentionCandidates: List<GroupMember> = emptyList(),
    val actionMessage: Message? = null
)

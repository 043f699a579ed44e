package messageui

/**
 * One-off UI events of the message screen (MessageViewModel's event flow): each names what
 * changed so the screen can reload that part.
 */
sealed class MessageEvent {
    data class GroupUpdated(val groupId: Long) : MessageEvent()
    data class GroupMemberMuteChanged(val groupId: Long) : MessageEvent()
    data class ReactionChanged(val messageId: Long) : MessageEvent()
    data class GroupAnnouncementChanged(val conversationId: Long) : MessageEvent()
    data class GroupMemberChanged(val conversationId: Long) : MessageEvent()
    data class GroupInfoChanged(val conversationId: Long) : MessageEvent()
    data class GroupDismissed(val conversationId: Long) : MessageEvent()
    data class RtcCallInviteEvent(val callType: Long, val body: String, val tag: String) : MessageEvent()
    object FriendRequestReceived : MessageEvent()
}

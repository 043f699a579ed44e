/*
 * Snapshot of the group screen's state. Updates make a copy with changed fields, as
 * OpenGroupChatSuspend does for isOpeningChat, error and navigateToChatConversationId.
 */
package app.group.ui

data class GroupUiState(
    val isLoading: Boolean,
    val isOpeningChat: Boolean,
    val isUploadingAvatar: Boolean,
    val avatarUploadProgress: Int,
    val error: String?,
    val operationSuccess: Boolean,
    val createdGroupId: Long?,
    val navigateToChatConversationId: Long?,
    val searchResults: List<Any?>,
    val showTransferConfirmDialog: Boolean,
    val pendingTransferGroupId: Long?,
    val pendingTransferOwnerId: Long?,
    val pendingTransferOwnerName: String?,
)

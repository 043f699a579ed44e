/*
 * Passes all twenty-three group-settings values and callbacks straight through to
 * GroupConversationSettingsContent, in declaration order, without reading or changing any of them.
 */
package app.conversation.ui

import androidx.compose.runtime.Composable

@Composable
fun ComposableForwarder(
    groupName: String, avatarUrl: String, description: String,
    groupMembers: List<Any?>, memberCount: Int, currentOwnerName: String,
    isCurrentUserAdmin: Boolean, isCurrentUserOwner: Boolean, isSelfMuted: Boolean,
    onEditName: (String) -> Unit, onEditDescription: () -> Unit, onEditAvatar: () -> Unit,
    onMemberClick: (Any?) -> Unit, onInviteMemberClick: () -> Unit, onMembersManagement: () -> Unit,
    onReport: () -> Unit, onLeaveGroup: () -> Unit, onDissolveGroup: () -> Unit,
    onTransferOwnership: () -> Unit, onSetAdmin: () -> Unit, onManageSelfNickname: (String) -> Unit,
    onDoNotDisturbChange: (Boolean) -> Unit, onClearChatHistory: () -> Unit
) {
    // The arguments are positional, so reordering either parameter list without matching the other
    // would silently swap same-typed values, such as the three leading Strings or the many () ->
    // Unit callbacks.
    GroupConversationSettingsContent(
        groupName, avatarUrl, description, groupMembers, memberCount, currentOwnerName,
        isCurrentUserAdmin, isCurrentUserOwner, isSelfMuted, onEditName, onEditDescription,
        onEditAvatar, onMemberClick, onInviteMemberClick, onMembersManagement, onReport,
        onLeaveGroup, onDissolveGroup, onTransferOwnership, onSetAdmin,
        onManageSelfNickname, onDoNotDisturbChange, onClearChatHistory
    )
}

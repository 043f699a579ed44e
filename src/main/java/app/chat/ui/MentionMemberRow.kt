/*
 * Groups a group member with a display name and a one-field letter value.
 */
package app.chat.ui

import com.garvira.zone.app.domain.model.GroupMember

data class MentionMemberRow(
    val member: GroupMember,
    val displayName: String,
    val letter: String
)

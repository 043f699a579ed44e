/*
 * Holds the members listed under one letter heading.
 */
package app.group.ui

import com.garvira.zone.app.domain.model.GroupMember

internal data class MemberLetterSection(
    val letter: String,
    val members: List<GroupMember>,
)

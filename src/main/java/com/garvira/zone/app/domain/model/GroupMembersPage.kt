/*
 * Pairs a list of group members with a separate total count, which nothing here ties to the list
 * size.
 */
package com.garvira.zone.app.domain.model

import androidx.compose.runtime.Immutable

@Immutable
data class GroupMembersPage(
    val members: List<GroupMember>,
    val total: Int,
)

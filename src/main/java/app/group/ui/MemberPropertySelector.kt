/*
 * Shared key and predicate lambdas for group, file, entry, friend and member lists, held as
 * top-level values so each is one reused instance. All five member key selectors are identical,
 * each returning userId.
 */
package app.group.ui

import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.domain.model.GroupFile
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.GroupRole

val groupFileKey: (GroupFile) -> Any = { it.id }

val groupEntryKey: (GroupEntry) -> Any = { it.id }

val groupKey: (Group) -> Any = { it.id }

/**
 * True only for GroupRole.ADMIN, so every other role yields false.
 */
val isAdminMember: (GroupMember) -> Boolean = { it.role == GroupRole.ADMIN }

val isMutedMember: (GroupMember) -> Boolean = { it.isMuted }

val memberItemKey: (GroupMember) -> Long = { it.userId }

val memberUserId: (GroupMember) -> Long = { it.userId }

val memberUserIdSelector: (GroupMember) -> Long = { it.userId }

val memberListKey: (GroupMember) -> Long = { it.userId }

val memberRowKey: (GroupMember) -> Long = { it.userId }

val friendKey: (Friend) -> Any = { it.friendId }

/*
 * The roles a group member can hold, as used by GroupMember.role.
 */
package com.garvira.zone.app.domain.model

enum class GroupRole {
    OWNER,
    ADMIN,
    MEMBER,
}

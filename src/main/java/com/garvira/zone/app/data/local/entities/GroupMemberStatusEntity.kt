/*
 * Pairs a group and user with a free-text status; the companion names only the kicked value.
 */
package com.garvira.zone.app.data.local.entities

/**
 * Статус участника группы (например, кикнут).
 */
data class GroupMemberStatusEntity(
    val groupId: Long,
    val userId: Long,
    val status: String,
    val updatedAt: Long
) {
    companion object {
        const val STATUS_KICKED = "kicked"
    }
}

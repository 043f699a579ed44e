/*
 * Immutable comment linked to its moment by momentId; the reply target, parentId and author-heart
 * fields are optional, and the last three default to null, false and null.
 */
package com.garvira.zone.app.domain.model

data class MomentComment(
    val id: Long,
    val momentId: Long,
    val userId: Long,
    val user: MomentUserBrief?,
    val content: String,
    val replyToUserId: Long?,
    val replyToUser: MomentUserBrief?,
    val createdAt: String,
    val parentId: Long? = null,
    val authorHearted: Boolean = false,
    val authorHeartCount: Long? = null
)

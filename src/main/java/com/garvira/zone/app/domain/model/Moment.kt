/*
 * Immutable moment post with author, text, media URLs, visibility, like and comment counts, and
 * liker and comment lists; nothing here keeps the counts equal to the list sizes.
 */
package com.garvira.zone.app.domain.model

data class Moment(
    val id: Long,
    val userId: Long,
    val anonymous: Boolean,
    val user: MomentUserBrief?,
    val content: String,
    val mediaUrls: List<String>,
    val location: String?,
    val visibility: Int,
    val likeCount: Long,
    val commentCount: Long,
    val likes: List<MomentLikeUserBrief>,
    val isLiked: Boolean,
    val createdAt: String,
    val comments: List<MomentComment>
)

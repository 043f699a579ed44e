/*
 * Maps creation response DTOs onto the shared moment domain models, so works, comments, users,
 * series, streaks and list pages reuse the moment timeline types. A work's series name, title and
 * body are merged into one content string, and its single optional image becomes a list. Null
 * strings and lists become empty values, and null list entries are dropped. A comment with no work
 * id takes the id of the work that holds it.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.garvira.zone.app.domain.model.CreationSeries
import com.garvira.zone.app.domain.model.CreationStreak
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.domain.model.MomentComment
import com.garvira.zone.app.domain.model.MomentTimelinePage
import com.garvira.zone.app.domain.model.MomentUserBrief

/** 将创作作品 DTO 转为 [Moment] */
fun CreationWorkResponseDto.toDomain(): Moment {
    // 系列名（以 # 前缀）、标题与正文按行拼接进 content 文本中。
    val content = buildCreationMomentContent(
        seriesTitle = seriesTitle,
        title = title,
        content = content,
    )
    // A blank or whitespace-only URL yields an empty list, not a list holding an empty string.
    val images = imageUrl
        ?.trim()
        ?.takeIf { it.isNotEmpty() }
        ?.let(::listOf)
        .orEmpty()
    // Location is null, visibility is 0, anonymous is false and likes is an empty list, because
    // the work DTO carries none of these.
    return Moment(
        id = id,
        userId = userId,
        anonymous = false,
        user = user?.toDomain(),
        content = content,
        mediaUrls = images,
        location = null,
        visibility = 0,
        likeCount = likeCount,
        commentCount = commentCount,
        likes = emptyList(),
        isLiked = liked,
        createdAt = createdAt.orEmpty(),
        comments = comments.orEmpty().mapNotNull { it?.toDomain(defaultWorkId = id) },
    )
}

/** 将创作评论 DTO 转为 [MomentComment] */
fun CreationCommentResponseDto.toDomain(defaultWorkId: Long): MomentComment = MomentComment(
    id = id,
    momentId = workId ?: defaultWorkId,
    userId = userId,
    user = user?.toDomain(),
    content = content.orEmpty(),
    replyToUserId = replyToUserId,
    replyToUser = replyToUser?.toDomain(),
    createdAt = createdAt.orEmpty(),
    parentId = parentId,
    authorHearted = authorHearted,
    authorHeartCount = when {
        // Negative counts clamp to 0; with no count, a hearted comment reports 1, otherwise null.
        authorHeartCount != null -> authorHeartCount.coerceAtLeast(0L)
        authorHearted -> 1L
        else -> null
    },
)

/** 将创建者摘要 DTO 转为 [MomentUserBrief] */
fun CreationUserBriefDto.toDomain(): MomentUserBrief = MomentUserBrief(
    id = id,
    nickname = nickname.orEmpty(),
    avatarUrl = avatarUrl,
)

/** 将创作系列 DTO 转为 [CreationSeries] */
fun CreationSeriesResponseDto.toDomain(): CreationSeries = CreationSeries(
    id = id,
    title = title.orEmpty(),
)

/** 将连击数据 DTO 转为 [CreationStreak] */
fun CreationStreakResponseDto.toDomain(): CreationStreak = CreationStreak(
    streakDays = streakDays.coerceAtLeast(0),
    todayCreated = todayCreated,
    lastCreatedDate = lastCreatedDate,
)

/** 将创作作品列表 DTO 转为 [MomentTimelinePage] */
fun CreationWorkListResponseDto.toDomain(): MomentTimelinePage = MomentTimelinePage(
    moments = list.orEmpty().mapNotNull { it?.toDomain() },
    hasMore = hasMore,
)

/**
 * Example: series " Poems ", title "Night" and a blank body give "#Poems\nNight"; if all three are
 * blank the result is "".
 */
private fun buildCreationMomentContent(
    /** 系列名 */
    seriesTitle: String?,
    /** 标题 */
    title: String?,
    /** 正文 */
    content: String?,
): String = buildList {
    // Only non-empty trimmed parts are added, so no empty lines appear in the joined text.
    seriesTitle?.trim()?.takeIf { it.isNotEmpty() }?.let { add("#$it") }
    title?.trim()?.takeIf { it.isNotEmpty() }?.let(::add)
    content?.trim()?.takeIf { it.isNotEmpty() }?.let(::add)
}.joinToString(separator = "\n")

/*
 * Converts moments-feed response DTOs into domain models, replacing missing strings with empty
 * text and missing lists with empty lists while skipping null elements. The page mapper maps each
 * moment, and the moment mapper calls the user, like and comment mappers and parses media through
 * a private helper.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.domain.model.MomentComment
import com.garvira.zone.app.domain.model.MomentLikeUserBrief
import com.garvira.zone.app.domain.model.MomentTimelinePage
import com.garvira.zone.app.domain.model.MomentUserBrief
import org.json.JSONArray

fun MomentListResponseDto.toDomain(): MomentTimelinePage {
    // A null list yields an empty page, and null entries are dropped while response order is kept.
    val momentList = (list ?: emptyList()).mapNotNull { it?.toDomain() }
    return MomentTimelinePage(
        moments = momentList,
        hasMore = hasMore
    )
}

fun MomentResponseDto.toDomain(): Moment {
    val likeSource = (allLikes ?: emptyList()).mapNotNull { it?.toDomain() }
    // allLikes wins whenever it holds a non-null entry and likes is read only otherwise, so the
    // two are never merged; for example, allLikes [null] with likes [A] gives [A].
    val likeUserBriefs = if (likeSource.isNotEmpty()) {
        likeSource
    } else {
        (likes ?: emptyList()).mapNotNull { dto ->
            dto?.toDomain()
        }
    }
    return Moment(
        id = id,
        userId = userId,
        anonymous = anonymous,
        user = user?.toDomain(),
        content = content ?: "",
        mediaUrls = parseMomentMediaUrls(mediaUrls),
        location = location,
        visibility = visibility,
        likeCount = likeCount,
        commentCount = commentCount,
        likes = likeUserBriefs,
        isLiked = isLiked,
        createdAt = createdAt ?: "",
        comments = (comments ?: emptyList()).mapNotNull { dto ->
            dto?.toDomain()
        }
    )
}

fun MomentUserBriefDto.toDomain(): MomentUserBrief {
    return MomentUserBrief(
        id = id,
        nickname = nickname ?: "",
        avatarUrl = avatarUrl
    )
}

fun MomentAllLikeDto.toDomain(): MomentLikeUserBrief {
    // The nested user's id overrides userId, and nickname is blank when user is absent.
    return MomentLikeUserBrief(
        userId = user?.id ?: userId,
        nickname = user?.nickname ?: "",
        avatarUrl = user?.avatarUrl
    )
}

fun MomentLikeUserBriefDto.toDomain(): MomentLikeUserBrief {
    return MomentLikeUserBrief(
        userId = userId,
        nickname = nickname ?: "",
        avatarUrl = null
    )
}

fun MomentCommentResponseDto.toDomain(): MomentComment {
    return MomentComment(
        id = id,
        momentId = momentId,
        userId = userId,
        user = user?.toDomain(),
        content = content ?: "",
        replyToUserId = replyToUserId,
        replyToUser = replyToUser?.toDomain(),
        createdAt = createdAt ?: "",
        parentId = parentId
    )
}

/**
 * Accepts a JSON array string or delimited text, and blank input gives an empty list.
 */
private fun parseMomentMediaUrls(raw: String?): List<String> {
    val text = raw?.trim().orEmpty()
    if (text.isEmpty()) return emptyList()

    // Bracketed text goes only through JSON parsing, and a parse failure yields an empty list
    // rather than falling back to splitting.
    if (text.startsWith("[") && text.endsWith("]")) {
        return runCatching {
            val array = JSONArray(text)
            val parsed = ArrayList<String>(array.length())
            for (index in 0 until array.length()) {
                parsed += array.optString(index).trim()
            }
            parsed.filter { it.isNotEmpty() }
        }.getOrElse {
            emptyList()
        }
    }

    // Otherwise the text splits on comma, newline or pipe, so " a.jpg, b.jpg|" gives [a.jpg,
    // b.jpg].
    return text
        .split(",", "\n", "|")
        .map { it.trim() }
        .filter { it.isNotEmpty() }
}

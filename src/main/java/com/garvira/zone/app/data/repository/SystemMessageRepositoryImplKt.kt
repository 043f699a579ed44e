/*
 * Converts a system-message DTO into the domain model. Its content field may hold JSON with title,
 * content, intro, id and coverUrl. When parsing fails, the failure is logged and each value falls
 * back to the raw text or to defaultTitle. Epoch-second timestamps are scaled to milliseconds.
 */
package com.garvira.zone.app.data.repository

import com.google.gson.Gson
import com.garvira.zone.app.data.remote.dto.response.SystemMessageContentDto
import com.garvira.zone.app.data.remote.dto.response.SystemMessageDataDto
import com.garvira.zone.app.domain.model.SystemMessage
import timber.log.Timber

/**
 * DTO → Domain 映射。
 */
internal fun SystemMessageDataDto.toDomain(
    gson: Gson,
    defaultTitle: String
): SystemMessage? {
    val contentText = this.content.orEmpty()
    val rawContent = contentText.takeIf { it.isNotBlank() }
    val parsed = rawContent?.let {
        // Plain text that is not JSON makes Gson throw, which is logged and treated as null.
        runCatching { gson.fromJson(it, SystemMessageContentDto::class.java) }
            .onFailure { e -> Timber.w(e, "[SystemMessageRepo] Failed to parse system message content") }
            .getOrNull()
    }
    // Each field falls back separately: intro falls back to resolved content, and content falls
    // back to the raw text.
    val resolvedContent = parsed?.content?.takeIf { !it.isNullOrBlank() } ?: contentText
    val resolvedTitle = parsed?.title?.takeIf { !it.isNullOrBlank() } ?: defaultTitle
    val intro = parsed?.intro?.takeIf { !it.isNullOrBlank() } ?: resolvedContent
    // createTime is preferred, then sendTime, then 0 when both are null.
    val rawTime = (createTime ?: sendTime ?: 0L)
    val normalizedMillis = normalizeTimestamp(rawTime)
    val displayTime = normalizedMillis

    // Because the title falls back to defaultTitle, this drops a message only when defaultTitle is
    // blank and there is no content.
    if (resolvedTitle.isBlank() && resolvedContent.isBlank()) {
        return null
    }

    return SystemMessage(
        id = id,
        contentId = parsed?.id ?: 0L,
        messageId = messageId,
        title = resolvedTitle,
        content = resolvedContent,
        intro = intro,
        coverUrl = parsed?.coverUrl?.takeIf { it.isNotBlank() },
        createdAt = displayTime,
        rawContent = contentText
    )
}

// Values that look like epoch seconds are converted to milliseconds
private fun normalizeTimestamp(timestamp: Long): Long = when {
    // For example, 1_700_000_000 becomes 1_700_000_000_000. Zero and negatives are unchanged, and
    // values of 10^10 or more are taken as milliseconds already.
    timestamp in 1 until 10_000_000_000L -> timestamp * 1000L
    else -> timestamp
}

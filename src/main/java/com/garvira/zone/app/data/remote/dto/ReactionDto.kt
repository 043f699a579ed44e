package com.garvira.zone.app.data.remote.dto

import com.garvira.zone.app.domain.model.ReactionSummary

/** [ReactionSummaryDto] → [ReactionSummary] */
fun ReactionSummaryDto.toDomain(): ReactionSummary = ReactionSummary(
    emoji = emoji,
    count = count,
    users = users ?: emptyList(),
    hasReacted = hasReacted
)

/** 将 [ReactionSummaryDto] 列表转换为 [ReactionSummary] 列表 */
fun List<ReactionSummaryDto>.toDomain(): List<ReactionSummary> = map { it.toDomain() }

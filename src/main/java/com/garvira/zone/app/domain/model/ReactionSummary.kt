package com.garvira.zone.app.domain.model

import androidx.compose.runtime.Immutable

/**
 * 表情回应汇总
 */
@Immutable
data class ReactionSummary(
    val emoji: String,
    val count: Int,
    val users: List<Long> = emptyList(),
    val hasReacted: Boolean = false
)

package com.garvira.zone.app.domain.model

import androidx.compose.runtime.Immutable

/**
 * 群文件配额信息数据领域模型
 */
@Immutable
data class GroupFileQuota(
    val totalBytes: Long,
    val usedBytes: Long,
    val availableBytes: Long,
    val usagePercent: Double,
    val maxFileSizeBytes: Long,
    val fileCount: Long
)

package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 群文件空间配额 */
data class GroupFileQuotaDto(
    @SerializedName("total_bytes") val totalBytes: Long = 0L,
    @SerializedName("used_bytes") val usedBytes: Long = 0L,
    @SerializedName("available_bytes") val availableBytes: Long = 0L,
    @SerializedName("usage_percent") val usagePercent: Double = 0.0,
    @SerializedName("max_file_size_bytes") val maxFileSizeBytes: Long = 0L,
    @SerializedName("file_count") val fileCount: Long = 0L
)

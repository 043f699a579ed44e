package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * 提交日报响应
 */
data class SubmitDailyReportsResponseDto(
    @SerializedName("items") val items: List<DailyReportResponseDto>? = emptyList(),
    @SerializedName("total") val total: Int = 0
)

package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 日报 DTO */
data class DailyReportResponseDto(
    @SerializedName("id") val id: Long,
    @SerializedName("start_time") val startTime: String? = null,
    @SerializedName("end_time") val endTime: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("created_at") val createdAt: String? = null
)

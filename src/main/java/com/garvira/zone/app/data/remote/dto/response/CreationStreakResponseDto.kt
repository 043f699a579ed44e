package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * 创作连击信息。
 *
 * @property streakDays 连续更新天数
 * @property todayCreated 今天是否已发表作品
 * @property lastCreatedDate 最近一次完成创作日期；可能为 null
 */
data class CreationStreakResponseDto(
    @SerializedName("streak_days")
    val streakDays: Int = 0,
    @SerializedName("today_created")
    val todayCreated: Boolean = false,
    @SerializedName("last_created_date")
    val lastCreatedDate: String? = null,
)

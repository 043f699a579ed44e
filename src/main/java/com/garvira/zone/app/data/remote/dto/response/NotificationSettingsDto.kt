package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * 通知设置 DTO
 */
data class NotificationSettingsDto(
    @SerializedName("browser_notification_enabled") val browserNotificationEnabled: Boolean = true,
    @SerializedName("sound_enabled") val soundEnabled: Boolean = true,
    @SerializedName("dnd_enabled") val dndEnabled: Boolean = false,
    @SerializedName("dnd_start_time") val dndStartTime: String? = null,
    @SerializedName("dnd_end_time") val dndEndTime: String? = null,
    @SerializedName("priority_override_dnd") val priorityOverrideDnd: Boolean = false,
)

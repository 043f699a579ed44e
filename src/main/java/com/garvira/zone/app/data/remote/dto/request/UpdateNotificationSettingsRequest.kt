/*
 * Holds optional notification preferences for a partial update. With Gson's default settings,
 * fields left null are left out of the JSON.
 */
package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

data class UpdateNotificationSettingsRequest(
    @SerializedName("browser_notification_enabled") val browserNotificationEnabled: Boolean? = null,
    @SerializedName("sound_enabled") val soundEnabled: Boolean? = null,
    @SerializedName("dnd_enabled") val dndEnabled: Boolean? = null,
    @SerializedName("dnd_start_time") val dndStartTime: String? = null,
    @SerializedName("dnd_end_time") val dndEndTime: String? = null,
    @SerializedName("priority_override_dnd") val priorityOverrideDnd: Boolean? = null
)

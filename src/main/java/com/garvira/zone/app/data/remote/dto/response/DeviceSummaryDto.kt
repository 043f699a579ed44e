package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 登录设备摘要 */
data class DeviceSummaryDto(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("device_name") val deviceName: String? = null,
    @SerializedName("platform") val platform: String? = null,
    @SerializedName("last_active_at") val lastActiveAt: String? = null
)

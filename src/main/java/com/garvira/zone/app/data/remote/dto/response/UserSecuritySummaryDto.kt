/*
 * Holds one user's security and activity summary read from JSON, with each snake_case key mapped
 * to a camelCase property through @SerializedName.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * Only userId has no default; the login IP, location, peer remark and risk user list are nullable,
 * while other text fields default to empty strings and counts to zero.
 */
data class UserSecuritySummaryDto(
    @SerializedName("user_id") val userId: Long,
    @SerializedName("last_login_ip") val lastLoginIp: String? = null,
    @SerializedName("ip_location") val ipLocation: String? = null,
    @SerializedName("last_login_device") val lastLoginDevice: String = "",
    @SerializedName("last_active_at") val lastActiveAt: String = "",
    @SerializedName("is_online") val isOnline: Boolean = false,
    @SerializedName("device_count") val deviceCount: Int = 0,
    @SerializedName("friend_count") val friendCount: Int = 0,
    @SerializedName("group_count") val groupCount: Int = 0,
    @SerializedName("peer_remark_for_me") val peerRemarkForMe: String? = null,
    @SerializedName("ip_risk_detected") val ipRiskDetected: Boolean = false,
    @SerializedName("ip_risk_users") val ipRiskUsers: List<String>? = null
)

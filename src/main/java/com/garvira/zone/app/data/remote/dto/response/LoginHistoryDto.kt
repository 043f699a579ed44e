/*
 * Holds one login-history entry that Gson fills from the snake_case JSON keys named in each
 * annotation.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor, and keys missing from
 * the JSON keep empty strings or null.
 */
data class LoginHistoryDto(
  @SerializedName("device_type") val deviceType: String = "",
  @SerializedName("device_name") val deviceName: String = "",
  @SerializedName("device_model") val deviceModel: String = "",
  @SerializedName("os_version") val osVersion: String = "",
  @SerializedName("app_version") val appVersion: String = "",
  @SerializedName("login_ip") val loginIp: String = "",
  @SerializedName("ip_location") val ipLocation: String = "",
  @SerializedName("user_agent") val userAgent: String = "",
  @SerializedName("login_at") val loginAt: String = "",
  @SerializedName("logout_at") val logoutAt: String? = null
)

/*
 * Carries a login reply that Gson reads: tokens, brief user, tenant and node records, and captcha
 * and attempt fields.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * Absent keys leave tokens and nested records null, captchaRequired false and remainingAttempts
 * zero.
 */
data class LoginResponseDto(
  @SerializedName("token") val token: String? = null,
  @SerializedName("refresh_token") val refreshToken: String? = null,
  @SerializedName("user") val user: UserBriefDto? = null,
  @SerializedName("tenant") val tenant: TenantBriefDto? = null,
  @SerializedName("node") val node: NodeInfoDto? = null,
  @SerializedName("captcha_required") val captchaRequired: Boolean = false,
  @SerializedName("remaining_attempts") val remainingAttempts: Int = 0
)

/*
 * Pairs a captcha identifier with its image, both read as strings from JSON.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

data class CaptchaResponseDto(
    @SerializedName("captcha_id") val captchaId: String,
    @SerializedName("captcha_image") val captchaImage: String
)

package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/**
 * 实名认证请求
 */
data class RealNameAuthRequest(
    @SerializedName("name") val name: String,
    @SerializedName("id_no") val idNo: String
)

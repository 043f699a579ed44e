package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/**
 * 注销账号请求
 *
 * 需提供密码确认。
 *
 * @property password 当前密码（必填）
 */
data class DeactivateAccountRequest(
    @SerializedName("password") val password: String
)

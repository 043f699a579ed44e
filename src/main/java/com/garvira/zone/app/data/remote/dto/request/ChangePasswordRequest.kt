package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/**
 * 修改密码请求 DTO
 *
 * @property oldPassword 原密码
 * @property newPassword 新密码
 */
data class ChangePasswordRequest(
    @SerializedName("old_password")
    val oldPassword: String,
    @SerializedName("new_password")
    val newPassword: String
)

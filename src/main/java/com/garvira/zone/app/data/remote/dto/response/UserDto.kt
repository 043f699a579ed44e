package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 用户资料 DTO（/me、/users/{id}、搜索结果） */
data class UserDto(
    @SerializedName("id") val id: Long,
    @SerializedName("tenant_id") val tenantId: Long = 0L,
    @SerializedName("username") val username: String = "",
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("real_name") val realName: String? = null,
    @SerializedName("id_no") val idNo: String? = null,
    @SerializedName("avatar_url") val avatarUrl: String? = null,
    @SerializedName("gender") val gender: String? = null,
    @SerializedName("birthday") val birthday: String? = null,
    @SerializedName("province") val province: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("signature") val signature: String? = null,
    @SerializedName("is_friend") val isFriend: Boolean = false,
    @SerializedName("remark") val remark: String? = null,
    @SerializedName("is_blocked") val isBlocked: Boolean = false
)

package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 组织成员 DTO */
data class OrgMemberResponseDto(
    @SerializedName("id") val id: Long,
    @SerializedName("username") val username: String? = null,
    @SerializedName("nickname") val nickname: String? = null
)

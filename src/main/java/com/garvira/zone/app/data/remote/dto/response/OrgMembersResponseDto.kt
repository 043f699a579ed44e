package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 组织成员列表响应 */
data class OrgMembersResponseDto(
    @SerializedName("list") val list: List<OrgMemberResponseDto>? = emptyList()
)

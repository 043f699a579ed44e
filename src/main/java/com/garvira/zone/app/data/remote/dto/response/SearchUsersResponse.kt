package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 用户搜索响应 */
data class SearchUsersResponse(
    @SerializedName("list") val list: List<UserDto> = emptyList()
)

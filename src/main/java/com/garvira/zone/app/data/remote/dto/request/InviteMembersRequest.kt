package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/** 邀请成员入群请求 */
data class InviteMembersRequest(
    @SerializedName("user_ids") val userIds: List<Long>
)

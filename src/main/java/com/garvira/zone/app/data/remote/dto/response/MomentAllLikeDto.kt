package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** Simplified user reference for moment likes. */
data class MomentAllLikeDto(
    @SerializedName("user_id") val userId: Long,
    @SerializedName("user") val user: MomentUserBriefDto? = null,
)

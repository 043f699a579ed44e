/*
 * Holds a liker's id and optional nickname, read from the JSON keys user_id and nickname.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

data class MomentLikeUserBriefDto(
    @SerializedName("user_id") val userId: Long,
    @SerializedName("nickname") val nickname: String? = null
)

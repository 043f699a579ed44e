/*
 * Wraps a required, non-null nickname, serialized by Gson under the key nickname.
 */
package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

data class UpdateNicknameRequest(
    @SerializedName("nickname") val nickname: String
)

package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 隐私设置 DTO */
data class PrivacySettingsDto(
    @SerializedName("allow_friend_request") val allowFriendRequest: Boolean = true
)

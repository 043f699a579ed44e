package com.garvira.zone.app.data.remote.dto.response

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

/**
 * 好友数据传输对象 (Data Transfer Object)
 *
 * 用于接收后端返回的好友数据的网络响应模型。
 */
@StabilityInferred(parameters = 1)
data class FriendDto(

    @SerializedName("id")
    val id: Long,

    @SerializedName("username")
    val username: String? = null,

    @SerializedName("nickname")
    val nickname: String? = null,

    @SerializedName("avatar_url")
    val avatarUrl: String? = null,

    @SerializedName("remark")
    val remark: String? = null,

    @SerializedName("is_online")
    val isOnline: Boolean = false,

    @SerializedName("is_blocked")
    val isBlocked: Boolean = false,

    @SerializedName("gender")
    val gender: String? = null,

    @SerializedName("signature")
    val signature: String? = null,

    @SerializedName("birthday")
    val birthday: String? = null
)

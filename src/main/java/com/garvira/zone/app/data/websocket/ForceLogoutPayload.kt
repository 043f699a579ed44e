package com.garvira.zone.app.data.websocket

import com.google.gson.annotations.SerializedName

/**
 * 服务端推送的强制退出消息载荷。
 * [reason] 取值见 [ForceLogoutReason]。
 */
data class ForceLogoutPayload(
    @SerializedName(ForceLogoutReason.KEY) val reason: String? = null
)

/*
 * Gson fills one system message from a JSON response into this class, and each multiword field
 * reads either its camelCase key or the snake_case alternate, so both payload styles land in the
 * same property.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so an absent key leaves id at 0 and the rest null.
 */
data class SystemMessageDataDto(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("sendId", alternate = ["send_id"]) val sendId: Long? = null,
    @SerializedName("sendNickName", alternate = ["send_nick_name"]) val sendNickName: String? = null,
    @SerializedName("recvIds", alternate = ["recv_ids"]) val recvIds: List<Long>? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("type") val type: Int? = null,
    @SerializedName("status") val status: Int? = null,
    @SerializedName("sendTime", alternate = ["send_time"]) val sendTime: Long? = null,
    @SerializedName("nonce") val nonce: Long? = null,
    @SerializedName("messageId", alternate = ["message_id"]) val messageId: String? = null,
    @SerializedName("createTime", alternate = ["create_time"]) val createTime: Long? = null
)

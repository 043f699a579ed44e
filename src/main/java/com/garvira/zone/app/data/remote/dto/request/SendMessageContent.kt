package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/**
 * 发送消息的内容体。文本只填 text；媒体填 url 等；名片填 contact_*。
 * 未设置的字段为 null，Gson 默认不输出。
 */
data class SendMessageContent(
    @SerializedName("text") val text: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("file_name") val fileName: String? = null,
    @SerializedName("file_size") val fileSize: Long? = null,
    @SerializedName("duration") val duration: Int? = null,
    @SerializedName("width") val width: Int? = null,
    @SerializedName("height") val height: Int? = null,
    @SerializedName("contact_id") val contactId: Long? = null,
    @SerializedName("contact_name") val contactName: String? = null,
    @SerializedName("contact_username") val contactUsername: String? = null
)

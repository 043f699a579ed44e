package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 消息内容：文本、媒体、名片或系统消息字段，缺失的键为 null */
data class MessageContentDto(
    @SerializedName("text") val text: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("file_name") val fileName: String? = null,
    @SerializedName("file_size") val fileSize: Long? = null,
    @SerializedName("duration") val duration: Int? = null,
    @SerializedName("thumbnail") val thumbnail: String? = null,
    @SerializedName("width") val width: Int? = null,
    @SerializedName("height") val height: Int? = null,
    @SerializedName("contact_id") val contactId: Long? = null,
    @SerializedName("contact_name") val contactName: String? = null,
    @SerializedName("contact_username") val contactUsername: String? = null,
    @SerializedName("system_msg") val systemMsg: String? = null,
    @SerializedName("system_msg_data") val systemMsgData: SystemMsgDataDto? = null
)

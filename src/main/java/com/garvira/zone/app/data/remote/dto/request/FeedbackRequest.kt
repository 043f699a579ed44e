package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/**
 * 提交反馈请求
 *
 * 用户提交反馈意见、建议或问题报告。
 *
 * @property content      反馈内容（必填）
 * @property contactInfo  联系方式（可选）
 * @property attachmentUrls 附件 URL 列表（可选）
 */
data class FeedbackRequest(
    @SerializedName("content") val content: String,
    @SerializedName("contact_info") val contactInfo: String? = null,
    @SerializedName("attachment_urls") val attachmentUrls: List<String>? = null
)

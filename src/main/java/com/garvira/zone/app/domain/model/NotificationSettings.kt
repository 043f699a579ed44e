package com.garvira.zone.app.domain.model

import androidx.compose.runtime.Immutable

/**
 * 通知设置领域模型
 */
@Immutable
data class NotificationSettings(
    val enableNotification: Boolean = true,
    val enableSound: Boolean = true,
    val enableVibration: Boolean = true,
    val enablePreview: Boolean = true,           // 显示消息预览
    val enableGroupNotification: Boolean = true, // 群聊通知
    val muteStartTime: String? = null,           // 免打扰开始时间
    val muteEndTime: String? = null              // 免打扰结束时间
)

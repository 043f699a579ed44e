package com.garvira.zone.app.domain.model

import java.io.Serializable

/** 系统消息域模型（单条） */
data class SystemMessage(
    val id: Long,
    val contentId: Long = 0L,
    val messageId: String? = null,
    val title: String,
    val content: String,
    val intro: String,
    val coverUrl: String? = null,
    val createdAt: Long = 0L,
    val rawContent: String = ""
) : Serializable

package com.garvira.zone.app.domain.model

/**
 * 会话类型枚举。
 *  - SINGLE: 单聊
 *  - GROUP : 群聊
 *  - SELF  : 自聊窗口
 */
enum class ConversationType { SINGLE, GROUP, SELF }

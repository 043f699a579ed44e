/*
 * Pairs a matched sensitive word with its level to derive prompt text and a blocking decision.
 */
package com.garvira.zone.app.domain.model

/**
 * 敏感词匹配结果
 */
data class SensitiveWordMatch(
    val word: SensitiveWord,
    val level: SensitiveWordLevel
) {
    /**
     * 获取用户友好的提示文案
     */
    val userMessage: String get() = when (level) {
        // LOW only warns; isBlocked is false for it.
        SensitiveWordLevel.LOW -> "内容可能引起对方不适，请修改措辞"
        SensitiveWordLevel.MEDIUM -> "当前内容存在风险，暂时无法发送"
        SensitiveWordLevel.HIGH -> "发送失败，请检查消息内容"
    }

    /**
     * 是否应阻断发送
     */
    val isBlocked: Boolean get() = level == SensitiveWordLevel.MEDIUM || level == SensitiveWordLevel.HIGH
}

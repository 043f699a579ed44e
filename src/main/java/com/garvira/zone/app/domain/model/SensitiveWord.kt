package com.garvira.zone.app.domain.model

/**
 * 敏感词领域模型
 */
data class SensitiveWord(
    val id: Long,
    val word: String,
    val level: SensitiveWordLevel,
    val replacement: String? = null
)

package com.garvira.zone.app.data.local.entities

/**
 * 敏感词
 */
data class SensitiveWordEntity(
    val id: Long,
    val word: String,
    val level: String,
    val replacement: String? = null,
    val updatedAt: Long = 0
)

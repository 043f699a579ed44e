/*
 * Defines three sensitive-word match levels and parses them from text case-insensitively.
 */
package com.garvira.zone.app.domain.model

/**
 * 敏感词匹配级别
 */
enum class SensitiveWordLevel {
    LOW,
    MEDIUM,
    HIGH;

    companion object {
        fun fromString(value: String): SensitiveWordLevel {
            // Any unrecognised string, including an empty one, falls back to MEDIUM.
            return when (value.lowercase()) {
                "low" -> LOW
                "medium" -> MEDIUM
                "high" -> HIGH
                else -> MEDIUM
            }
        }
    }
}

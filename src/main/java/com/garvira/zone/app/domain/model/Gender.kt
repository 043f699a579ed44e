package com.garvira.zone.app.domain.model

/**
 * 性别枚举
 */
enum class Gender {
    MALE,      // 男
    FEMALE,    // 女
    /**
     * UNKNOWN lets gender stay non-null when neither other value applies.
     */
    UNKNOWN    // 未知
}

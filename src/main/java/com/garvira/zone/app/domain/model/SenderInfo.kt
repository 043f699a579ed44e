package com.garvira.zone.app.domain.model

import androidx.compose.runtime.Immutable

/**
 * 发送者信息（昵称、头像可空）。
 *
 * 使用@Immutable注解，因为所有属性都是val且不可变
 */
@Immutable
data class SenderInfo(
    val userId: Long,
    val username: String,
    val nickname: String?,
    val avatar: String?
)

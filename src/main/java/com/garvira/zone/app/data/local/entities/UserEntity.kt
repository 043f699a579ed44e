package com.garvira.zone.app.data.local.entities

/**
 * 本地用户实体
 */
data class UserEntity(
    val id: Long,
    val username: String,
    val nickname: String? = null,
    val realName: String? = null,
    val idNo: String? = null,
    val avatar: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val gender: String? = null,
    val birthday: String? = null,
    val province: String? = null,
    val city: String? = null,
    val signature: String? = null,
    val isCurrent: Boolean = false,
    val createdAt: Long,
    val updatedAt: Long = 0
)

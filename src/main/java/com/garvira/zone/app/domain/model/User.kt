/*
 * Holds one user's profile, plus friend and block flags that are relative to the viewer, as a
 * single immutable value that Compose UI can read.
 */
package com.garvira.zone.app.domain.model

import androidx.compose.runtime.Immutable

@Immutable
data class User(
    val id: Long,
    val tenantId: Long,
    val username: String,
    val phone: String,
    val email: String? = null,
    val nickname: String? = null,
    val realName: String? = null,
    val idNo: String? = null,
    val avatar: String? = null,
    val gender: Gender? = null,
    val birthday: String? = null,
    val province: String? = null,
    val city: String? = null,
    val signature: String? = null,
    val language: String = "zh-CN",
    val timezone: String = "Asia/Shanghai",
    val status: UserStatus = UserStatus.ACTIVE,
    val lastLoginAt: Long? = null,
    val createdAt: Long,
    val updatedAt: Long,
    val isFriend: Boolean = false,
    val friendRemark: String? = null,
    val isBlocked: Boolean = false
)

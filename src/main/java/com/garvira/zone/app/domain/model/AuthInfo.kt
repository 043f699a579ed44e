package com.garvira.zone.app.domain.model

/**
 * 认证信息：登录/注册成功后由服务端返回，并持久化到 DataStore。
 * refreshToken 从本地恢复时可能缺失；expiresIn 为秒数，服务端未下发时固定为一天。
 */
data class AuthInfo(
    val token: String,
    val refreshToken: String?,
    val expiresIn: Long = 86400L,
    val user: User,
    val tenant: Tenant
)

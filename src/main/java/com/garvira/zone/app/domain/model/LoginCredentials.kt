package com.garvira.zone.app.domain.model

/**
 * 登录凭证参数
 */
data class LoginCredentials(
    val tenantCode: String,
    val login: String,
    val password: String,
    val captchaId: String? = null,
    val captchaCode: String? = null
)

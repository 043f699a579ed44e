/*
 * Carries registration form input; nickname and invite code may be left out as null.
 */
package com.garvira.zone.app.domain.model

data class RegisterInfo(
    val tenantCode: String,
    val phone: String,
    val password: String,
    val smsCode: String,
    val username: String,
    val nickname: String? = null,
    val inviteCode: String? = null
)

/*
 * Holds one tenant's identity, lifecycle status, plan and per-tenant feature and password settings
 * as an immutable data class. Only id, code, name and createdAt must be supplied; every other
 * field has a default.
 */
package com.garvira.zone.app.domain.model

/**
 * With all defaults, a tenant is ACTIVE on FREE with no logo or expiry, every allow flag on, read
 * status and push encryption off, and passwordMinLength 8 with a letter required.
 */
data class Tenant(
    val id: Long,
    val code: String,
    val name: String,
    val logo: String? = null,
    val status: TenantStatus = TenantStatus.ACTIVE,
    val plan: TenantPlan = TenantPlan.FREE,
    val expiresAt: Long? = null,
    val createdAt: Long,
    val allowVoiceCall: Boolean = true,
    val allowVideoCall: Boolean = true,
    val showMessageReadStatus: Boolean = false,
    val allowFriendFunction: Boolean = true,
    val allowGroupMessage: Boolean = true,
    val allowPrivateMessage: Boolean = true,
    val allowGroupSearch: Boolean = true,
    val allowGroupCreate: Boolean = true,
    val allowGroupDissolve: Boolean = true,
    val allowGroupAdmin: Boolean = true,
    val allowUserRegister: Boolean = true,
    val allowChangePassword: Boolean = true,
    val allowUserDeactivate: Boolean = true,
    val allowUserLogin: Boolean = true,
    val pushEncryptEnabled: Boolean = false,
    val passwordMinLength: Int = 8,
    val passwordRequireLetter: Boolean = true
)

/*
 * Converts login, registration and tenant-verification responses into the AuthInfo, User and
 * Tenant domain models. The login conversion rejects each missing token, refresh token, user or
 * tenant with IllegalArgumentException. Both auth conversions set expiresIn to a fixed 86400 and
 * build the nested user and tenant through toUser and toTenant.
 */
package com.garvira.zone.app.data.remote.dto.mapper

import com.garvira.zone.app.data.remote.dto.response.LoginResponseDto
import com.garvira.zone.app.data.remote.dto.response.RegisterResponseDto
import com.garvira.zone.app.data.remote.dto.response.TenantBriefDto
import com.garvira.zone.app.data.remote.dto.response.UserBriefDto
import com.garvira.zone.app.data.remote.dto.response.VerifyTenantResponseDto
import com.garvira.zone.app.domain.model.AuthInfo
import com.garvira.zone.app.domain.model.Tenant
import com.garvira.zone.app.domain.model.TenantPlan
import com.garvira.zone.app.domain.model.TenantStatus
import com.garvira.zone.app.domain.model.User

/** 登录/注册 DTO → 领域模型 */

fun LoginResponseDto.toAuthInfo(): AuthInfo = AuthInfo(
    token = token ?: throw IllegalArgumentException("Login token is null"),
    refreshToken = refreshToken ?: throw IllegalArgumentException("Login refresh token is null"),
    expiresIn = 86400L,
    user = (user ?: throw IllegalArgumentException("Login user is null")).toUser(),
    tenant = (tenant ?: throw IllegalArgumentException("Login tenant is null")).toTenant(),
)

/**
 * Fields the brief DTO lacks are filled by position with two nulls, ACTIVE status, the FREE plan
 * and the current time, so converting the same tenant twice gives different timestamps. Permission
 * flags and password rules are copied by name.
 */
fun TenantBriefDto.toTenant(): Tenant = Tenant(
    id,
    code,
    name,
    null,
    TenantStatus.ACTIVE,
    TenantPlan.FREE,
    null,
    System.currentTimeMillis(),
    allowVoiceCall = allowVoiceCall,
    allowVideoCall = allowVideoCall,
    showMessageReadStatus = showMessageReadStatus,
    allowFriendFunction = allowFriendFunction,
    allowGroupMessage = allowGroupMessage,
    allowPrivateMessage = allowPrivateMessage,
    allowGroupSearch = allowGroupSearch,
    allowGroupCreate = allowGroupCreate,
    allowGroupDissolve = allowGroupDissolve,
    allowGroupAdmin = allowGroupAdmin,
    allowUserRegister = allowUserRegister,
    allowChangePassword = allowChangePassword,
    allowUserDeactivate = allowUserDeactivate,
    allowUserLogin = allowUserLogin,
    pushEncryptEnabled = pushEncryptEnabled,
    passwordMinLength = passwordMinLength,
    passwordRequireLetter = passwordRequireLetter,
)

/**
 * Unlike the login variant, this performs no null checks; the DTO fields are used as typed.
 */
fun RegisterResponseDto.toAuthInfo(): AuthInfo = AuthInfo(
    token = token,
    refreshToken = refreshToken,
    expiresIn = 86400L,
    user = user.toUser(),
    tenant = tenant.toTenant(),
)

/**
 * Unwraps the nested tenant and reuses TenantBriefDto.toTenant, so verification gets the same
 * defaults as login.
 */
fun VerifyTenantResponseDto.toTenant(): Tenant = tenant.toTenant()

/**
 * UserBriefDto → User 领域模型。
 * 用户摘要字段最小，其余字段置为空值或默认值。
 */
fun UserBriefDto.toUser(): User = User(
    id,
    tenantId,
    username,
    "",
    nickname = nickname,
    avatar = avatarUrl,
    createdAt = System.currentTimeMillis(),
    updatedAt = System.currentTimeMillis(),
)

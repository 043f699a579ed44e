package com.garvira.zone.app.domain.repository

import com.garvira.zone.app.domain.model.AuthInfo
import com.garvira.zone.app.domain.model.LoginCredentials
import com.garvira.zone.app.domain.model.RegisterInfo
import com.garvira.zone.app.domain.model.Tenant
import kotlinx.coroutines.flow.Flow

/**
 * 认证仓库接口。
 *
 * 负责用户认证相关操作，包括登录、注册、验证码、重置密码、
 * Token刷新和租户验证。
 */
interface IAuthRepository {

    /**
     * 使用登录凭证进行登录。
     *
     * @param credentials 登录凭证
     * @return 认证成功返回 [AuthInfo]，失败返回错误详情
     */
    suspend fun login(credentials: LoginCredentials): Result<AuthInfo>

    /**
     * 使用 Refresh Token 换取新的 Access Token。
     *
     * @param refreshToken 有效的 refresh token
     * @return 新的认证信息
     */
    suspend fun refreshToken(refreshToken: String): Result<AuthInfo>

    /**
     * 注册新用户账号。
     *
     * @param registerInfo 注册信息
     * @return 注册成功返回 [AuthInfo]，失败返回错误详情
     */
    suspend fun register(registerInfo: RegisterInfo): Result<AuthInfo>

    /**
     * 通过租户编号校验租户是否存在。
     *
     * @param tenantCode 待校验的租户编号
     * @return 租户信息；失败返回错误详情
     */
    suspend fun verifyTenant(tenantCode: String): Result<Tenant>

    /**
     * 获取图形验证码。
     *
     * @return 成功时返回一对字符串；失败返回错误详情
     */
    suspend fun getCaptcha(): Result<Pair<String, String>>

    // ==================== 验证码相关接口 ====================

    /** 发送短信验证码，需携带图形验证码，租户编号可选。 */
    suspend fun sendSmsCode(
        phone: String,
        type: String,
        captchaId: String,
        captchaCode: String,
        tenantCode: String? = null,
    ): Result<Unit>

    /** 通过短信验证码重置密码。 */
    suspend fun resetPassword(
        tenantCode: String,
        phone: String,
        smsCode: String,
        newPassword: String,
    ): Result<Unit>

    /**
     * 登出。
     */
    suspend fun logout(): Result<Unit>

    /** 清除本地保存的认证信息。 */
    suspend fun clearAuthInfo()

    /** 观察是否已登录。 */
    fun isLoggedIn(): Flow<Boolean>

    /** 观察认证信息的变化。 */
    fun observeAuthInfo(): Flow<AuthInfo?>

}

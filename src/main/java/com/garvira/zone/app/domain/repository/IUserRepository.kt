package com.garvira.zone.app.domain.repository

import com.garvira.zone.app.domain.model.Gender
import com.garvira.zone.app.domain.model.NotificationSettings
import com.garvira.zone.app.domain.model.PrivacySettings
import com.garvira.zone.app.domain.model.QrCodeParseResult
import com.garvira.zone.app.domain.model.User
import kotlinx.coroutines.flow.Flow

/**
 * 用户仓储接口
 */
interface IUserRepository {

    /**
     * 观察当前登录用户。
     */
    fun observeCurrentUser(): Flow<User?>

    /**
     * 获取用户信息。
     * @param forceRefresh true 时无视本地缓存强制从服务器拉取。
     */
    suspend fun getUser(userId: Long, forceRefresh: Boolean = false): Result<User?>

    /**
     * 批量获取用户信息。
     */
    suspend fun getUsers(userIds: List<Long>): Result<List<User>>

    /**
     * 获取当前登录用户的完整信息。
     */
    suspend fun fetchMyProfile(): Result<User>

    /**
     * 获取缓存的用户信息（命中返回 User，未命中返回 null）。
     */
    suspend fun getCachedUser(userId: Long): User?

    /**
     * 搜索用户。
     */
    suspend fun searchUsers(keyword: String, tenantId: Long): Result<List<User>>

    /**
     * 更新个人资料。
     */
    suspend fun updateProfile(
        nickname: String? = null,
        avatar: String? = null,
        gender: Gender? = null,
        birthday: String? = null,
        province: String? = null,
        city: String? = null,
        signature: String? = null,
    ): Result<User>

    /**
     * 修改密码。
     */
    suspend fun changePassword(oldPassword: String, newPassword: String): Result<Unit>

    /**
     * 获取我的二维码。
     */
    suspend fun fetchMyQrCode(): Result<String>

    /**
     * 解析二维码。
     */
    suspend fun parseQrCode(rawValue: String): Result<QrCodeParseResult>

    /**
     * 获取通知设置。
     */
    suspend fun getNotificationSettings(): Result<NotificationSettings>

    /**
     * 更新通知设置。
     */
    suspend fun updateNotificationSettings(settings: NotificationSettings): Result<Unit>

    /**
     * 获取隐私设置。
     */
    suspend fun getPrivacySettings(): Result<PrivacySettings>

    /**
     * 更新隐私设置。
     */
    suspend fun updatePrivacySettings(settings: PrivacySettings): Result<Unit>

    /**
     * 实名认证。
     */
    suspend fun realNameAuth(name: String, idNo: String): Result<Unit>

    /**
     * 注销账号。
     */
    suspend fun deactivateAccount(password: String): Result<Unit>
}

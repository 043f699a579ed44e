/*
 * Signs users in and out against AuthApi, and also handles sign-up, token refresh, captcha, SMS
 * code, tenant lookup and password reset. A successful identity is written to three stores kept in
 * step: the in-memory TokenManager and TenantSettingsHolder, the auth DataStore, and the local
 * user table. Both login and register go through saveAuthInfo. It first wipes local business data
 * when the incoming tenant or user differs from the one held in memory, then writes the stores and
 * starts push registration, friend and group sync and sync monitoring on pushScope without waiting
 * for them. clearAuthInfo stops the socket, the sync monitor and every pushScope job before it
 * deletes tables, in-memory caches and the DataStore keys. The two public flows read only the
 * DataStore, and the request methods log their exceptions and return them as Result failures.
 */
package com.garvira.zone.app.data.repository

import android.content.Context
import android.os.Build
import androidx.datastore.preferences.core.edit
import com.garvira.zone.app.data.local.cache.ConversationCache
import com.garvira.zone.app.data.local.dao.ConversationDao
import com.garvira.zone.app.data.local.dao.FriendDao
import com.garvira.zone.app.data.local.dao.GroupDao
import com.garvira.zone.app.data.local.dao.GroupMemberDao
import com.garvira.zone.app.data.local.dao.GroupMemberStatusDao
import com.garvira.zone.app.data.local.dao.MessageDao
import com.garvira.zone.app.data.local.dao.UserDao
import com.garvira.zone.app.data.local.entities.UserEntity
import com.garvira.zone.app.data.local.preferences.AuthPreferenceKeys
import com.garvira.zone.app.data.local.preferences.AuthTokenStore
import com.garvira.zone.app.data.local.preferences.DeviceIdProvider
import com.garvira.zone.app.data.local.preferences.authDataStore
import com.garvira.zone.app.data.push.JPushManager
import com.garvira.zone.app.data.push.PushEncryptKeyManager
import com.garvira.zone.app.data.remote.FriendRequestBadgeHolder
import com.garvira.zone.app.data.remote.TenantSettingsHolder
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.data.remote.api.AuthApi
import com.garvira.zone.app.data.remote.dto.mapper.toAuthInfo
import com.garvira.zone.app.data.remote.dto.mapper.toTenant
import com.garvira.zone.app.data.remote.dto.request.LoginRequestDto
import com.garvira.zone.app.data.remote.dto.request.RefreshTokenRequestDto
import com.garvira.zone.app.data.remote.dto.request.RegisterRequestDto
import com.garvira.zone.app.data.remote.dto.request.ResetPasswordRequestDto
import com.garvira.zone.app.data.remote.dto.request.SendSmsCodeRequestDto
import com.garvira.zone.app.data.remote.dto.request.VerifyTenantRequestDto
import com.garvira.zone.app.data.remote.dto.response.ApiException
import com.garvira.zone.app.data.sync.SyncCoordinator
import com.garvira.zone.app.data.websocket.WebSocketManager
import com.garvira.zone.app.domain.model.AuthInfo
import com.garvira.zone.app.domain.model.LoginCredentials
import com.garvira.zone.app.domain.model.LoginFailureException
import com.garvira.zone.app.domain.model.RegisterInfo
import com.garvira.zone.app.domain.model.Tenant
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.domain.model.UserStatus
import com.garvira.zone.app.domain.repository.IAuthRepository
import com.garvira.zone.app.domain.repository.IFriendRepository
import com.garvira.zone.app.domain.repository.IGroupRepository
import com.garvira.zone.app.domain.repository.IPushRepository
import com.garvira.zone.app.domain.repository.ISyncRepository
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException
import timber.log.Timber

/**
 * 认证仓库实现
 *
 * 类注释：负责用户认证业务逻辑，包括登录、注册、登出、认证状态管理
 *
 * 业务流程说明：
 * 1. 登录/注册流程：
 *    - 调用API获取认证信息
 *    - 身份变化时清理本地业务数据
 *    - 保存认证信息 → TokenManager、DataStore、本地数据库
 *    - 异步注册推送
 *    - 返回AuthInfo给UI层
 *
 * 2. 验证码流程：
 *    - 获取图形验证码（getCaptcha）
 *    - 发送短信验证码（sendSmsCode）
 *    - 验证租户（verifyTenant）
 *
 * 3. 登出流程：
 *    - 注销推送
 *    - 通知后端
 *    - 清理TokenManager内存数据
 *    - 清理DataStore认证数据
 *    - 清理本地业务数据
 *
 * 4. 认证状态检查：
 *    - 提供Flow<Boolean>实时监听登录状态
 *    - 提供Flow<AuthInfo?>获取完整认证信息
 */
@Singleton
class AuthRepositoryImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val authApi: AuthApi,
    internal val jpushManager: JPushManager,
    private val pushRepository: IPushRepository,
    private val pushEncryptKeyManager: PushEncryptKeyManager,
    private val userDao: UserDao,
    private val messageDao: MessageDao,
    private val conversationDao: ConversationDao,
    private val friendDao: FriendDao,
    private val groupDao: GroupDao,
    private val groupMemberDao: GroupMemberDao,
    private val groupMemberStatusDao: GroupMemberStatusDao,
    private val webSocketManager: WebSocketManager,
    private val authTokenStore: AuthTokenStore,
    private val deviceIdProvider: DeviceIdProvider,
    internal val friendRepository: Lazy<IFriendRepository>,
    internal val groupRepository: Lazy<IGroupRepository>,
    private val sensitiveWordRepository: Lazy<SensitiveWordRepositoryImpl>,
    private val syncRepository: Lazy<ISyncRepository>,
    private val syncCoordinator: SyncCoordinator
) : IAuthRepository {

    /**
     * Shared scope for fire-and-forget work started after sign-in: push registration, friend and
     * group sync, sync monitoring and the sensitive-word preload. SupervisorJob keeps one failing
     * child from cancelling its siblings. stopRealtimeAndBackgroundWork cancels only the children,
     * so the scope itself stays usable for the next saveAuthInfo.
     */
    private val pushScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Re-exports the shared AuthPreferenceKeys so every read and write here uses the same keys;
     * clearAuthInfo removes all nine of them.
     */
    companion object {
        // 认证信息 DataStore 键
        val KEY_TOKEN = AuthPreferenceKeys.KEY_TOKEN
        val KEY_REFRESH_TOKEN = AuthPreferenceKeys.KEY_REFRESH_TOKEN
        val KEY_USER_ID = AuthPreferenceKeys.KEY_USER_ID
        val KEY_TENANT_ID = AuthPreferenceKeys.KEY_TENANT_ID
        val KEY_USERNAME = AuthPreferenceKeys.KEY_USERNAME
        val KEY_NICKNAME = AuthPreferenceKeys.KEY_NICKNAME
        val KEY_AVATAR_URL = AuthPreferenceKeys.KEY_AVATAR_URL
        val KEY_TENANT_CODE = AuthPreferenceKeys.KEY_TENANT_CODE
        val KEY_TENANT_NAME = AuthPreferenceKeys.KEY_TENANT_NAME
    }

    /**
     * 设备信息（登录/注册时传给后端）
     */
    data class DeviceInfo(
        val deviceId: String,
        val deviceName: String,
        val deviceModel: String,
        val osVersion: String,
        val appVersion: String,
        val tokenVersion: Long
    )

    /**
     * Depends only on a stored token. A DataStore holding user and tenant ids but no token emits
     * false. A token stored alone emits true, even though observeAuthInfo would emit null for it.
     */
    override fun isLoggedIn(): Flow<Boolean> {
        return context.authDataStore.data.map { preferences ->
            preferences[KEY_TOKEN] != null
        }
    }

    override fun observeAuthInfo(): Flow<AuthInfo?> {
        return context.authDataStore.data.map { preferences ->
            val userId = preferences[KEY_USER_ID]
            val tenantId = preferences[KEY_TENANT_ID]
            val token = preferences[KEY_TOKEN]

            // Emits null unless user id, tenant id and token are all stored; for example, a token
            // and user id without a tenant id gives null. Missing username, tenant code or tenant
            // name become empty strings. Everything not persisted gets fixed values: empty phone,
            // null profile fields, ACTIVE status, zero timestamps and every tenant permission set
            // to true. The real permissions from login live only in TenantSettingsHolder.
            if (userId != null && tenantId != null && token != null) {
                AuthInfo(
                    token = token,
                    refreshToken = preferences[KEY_REFRESH_TOKEN],
                    user = User(
                        id = userId,
                        tenantId = tenantId,
                        username = preferences[KEY_USERNAME] ?: "",
                        nickname = preferences[KEY_NICKNAME],
                        avatar = preferences[KEY_AVATAR_URL],
                        phone = "",
                        email = null,
                        gender = null,
                        birthday = null,
                        province = null,
                        city = null,
                        signature = null,
                        status = UserStatus.ACTIVE,
                        createdAt = 0L,
                        updatedAt = 0L
                    ),
                    tenant = Tenant(
                        id = tenantId,
                        code = preferences[KEY_TENANT_CODE] ?: "",
                        name = preferences[KEY_TENANT_NAME] ?: "",
                        logo = null,
                        allowUserRegister = true,
                        allowVoiceCall = true,
                        allowVideoCall = true,
                        showMessageReadStatus = true,
                        allowFriendFunction = true,
                        allowGroupMessage = true,
                        allowPrivateMessage = true,
                        allowGroupSearch = true,
                        allowGroupCreate = true,
                        allowGroupDissolve = true,
                        allowGroupAdmin = true,
                        allowUserLogin = true,
                        allowUserDeactivate = true,
                        allowChangePassword = true,
                        pushEncryptEnabled = true,
                        status = com.garvira.zone.app.domain.model.TenantStatus.ACTIVE,
                        createdAt = 0L
                    )
                )
            } else {
                null
            }
        }
    }

    override suspend fun login(credentials: LoginCredentials): Result<AuthInfo> {
        return try {
            val deviceInfo = getDeviceInfo()
            // Builds the request from the credentials plus device details; of the requests built
            // here, only login sends tokenVersion and the captcha id and code.
            val request = LoginRequestDto(
                tenantCode = credentials.tenantCode,
                username = credentials.login,
                password = credentials.password,
                deviceId = deviceInfo.deviceId,
                platform = "android",
                tokenVersion = deviceInfo.tokenVersion,
                deviceName = deviceInfo.deviceName,
                deviceModel = deviceInfo.deviceModel,
                osVersion = deviceInfo.osVersion,
                appVersion = deviceInfo.appVersion,
                captchaId = credentials.captchaId,
                captchaCode = credentials.captchaCode
            )
            val response = authApi.login(request)
            // A response that arrives but is not successful becomes a LoginFailureException. It
            // carries the server message and whether a captcha is now needed, which defaults to
            // false when no data came back.
            if (response.isSuccess) {
                // saveAuthInfo finishes before success is returned, so the stores are written by
                // the time the caller sees the result. If saving throws, the generic catch reports
                // the whole login as a failure.
                val authInfo = response.getDataOrThrow().toAuthInfo()
                // 保存认证信息
                saveAuthInfo(authInfo)

                // 预加载敏感词库
                preloadSensitiveWords()

                Result.success(authInfo)
            } else {
                Result.failure(
                    LoginFailureException(
                        message = response.message,
                        captchaRequired = response.data?.captchaRequired ?: false
                    )
                )
            }
        } catch (e: HttpException) {
            // HTTP error statuses are first read as a business failure. A parseable JSON error
            // body yields a LoginFailureException, so the UI still gets a message and the captcha
            // flag. An empty or unparseable body falls back to returning the raw HttpException.
            val loginFailure = parseLoginFailureException(e)
            if (loginFailure != null) {
                Timber.i("Login failed with business response: captchaRequired=${loginFailure.captchaRequired}")
                Result.failure(loginFailure)
            } else {
                Timber.e(e, "Login HTTP error: code=${e.code()}")
                Result.failure(e)
            }
        } catch (e: ApiException) {
            Timber.e(e, "Login failed: code=${e.code}")
            Result.failure(e)
        } catch (e: Exception) {
            Timber.e(e, "Login error")
            Result.failure(e)
        }
    }

    override suspend fun register(registerInfo: RegisterInfo): Result<AuthInfo> {
        return try {
            val deviceInfo = getDeviceInfo()
            // Registration sends no token version or captcha. The nickname falls back to the phone
            // number, and an invite code is trimmed, with null sent as an empty string.
            val request = RegisterRequestDto(
                tenantCode = registerInfo.tenantCode,
                phone = registerInfo.phone,
                smsCode = registerInfo.smsCode,
                password = registerInfo.password,
                nickname = registerInfo.nickname ?: registerInfo.phone,
                deviceId = deviceInfo.deviceId,
                platform = "android",
                deviceName = deviceInfo.deviceName,
                deviceModel = deviceInfo.deviceModel,
                osVersion = deviceInfo.osVersion,
                appVersion = deviceInfo.appVersion,
                inviteCode = registerInfo.inviteCode?.trim() ?: ""
            )
            // Unlike login there is no isSuccess branch: the response goes straight to
            // getDataOrThrow, and anything thrown on the way is logged and returned by the catches
            // below.
            val response = authApi.register(request)
            val authInfo = response.getDataOrThrow().toAuthInfo()
            // 保存认证信息
            saveAuthInfo(authInfo)

            // 预加载敏感词库
            preloadSensitiveWords()

            Result.success(authInfo)
        } catch (e: ApiException) {
            Timber.e(e, "Register failed: code=${e.code}")
            Result.failure(e)
        } catch (e: Exception) {
            Timber.e(e, "Register error")
            Result.failure(e)
        }
    }

    /**
     * Always returns success. The socket closes first, push is unregistered (that helper logs and
     * swallows its own errors) and the server is told before local data is cleared. If the request
     * or the clearing throws, the catch disconnects again and runs clearAuthInfo once more. An
     * exception from that second clearAuthInfo is not caught here.
     */
    override suspend fun logout(): Result<Unit> {
        return try {
            // 立即断开 WebSocket
            webSocketManager.disconnect()
            // 注销推送
            unregisterPush()
            // 通知后端
            authApi.logout()
            // 清理本地数据
            clearAuthInfo()
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.e(e, "Logout error")
            // 即使 API 调用失败，也要清理本地数据
            webSocketManager.disconnect()
            clearAuthInfo()
            Result.success(Unit)
        }
    }

    override suspend fun sendSmsCode(
        phone: String,
        type: String,
        captchaId: String,
        captchaCode: String,
        tenantCode: String?
    ): Result<Unit> {
        return try {
            // Uses the given tenant code, otherwise the one saved at login. The return inside run
            // is a non-local return from sendSmsCode, so a missing saved code yields a failure at
            // once, without reaching the catches or logging.
            val effectiveTenantCode = tenantCode ?: run {
                val currentPrefs = context.authDataStore.data.first()
                currentPrefs[KEY_TENANT_CODE] ?: return Result.failure(Exception("Tenant code not found"))
            }
            val request = SendSmsCodeRequestDto(
                tenantCode = effectiveTenantCode,
                phone = phone,
                type = type,
                captchaId = captchaId,
                captchaCode = captchaCode
            )
            val response = authApi.sendSmsCode(request)
            // The payload is not used; success is reported once getDataOrThrow returns without
            // throwing.
            response.getDataOrThrow()
            Result.success(Unit)
        } catch (e: ApiException) {
            Timber.e(e, "Send SMS code failed: code=${e.code}")
            Result.failure(e)
        } catch (e: Exception) {
            Timber.e(e, "Send SMS code error")
            Result.failure(e)
        }
    }

    override suspend fun getCaptcha(): Result<Pair<String, String>> {
        return try {
            val response = authApi.getCaptcha()
            val captchaData = response.getDataOrThrow()
            // The pair is (captchaId, captchaImage). The id has to travel with the typed code into
            // login or sendSmsCode.
            Result.success(Pair(captchaData.captchaId, captchaData.captchaImage))
        } catch (e: ApiException) {
            Timber.e(e, "Get captcha failed: code=${e.code}")
            Result.failure(e)
        } catch (e: Exception) {
            Timber.e(e, "Get captcha error")
            Result.failure(e)
        }
    }

    override suspend fun verifyTenant(tenantCode: String): Result<Tenant> {
        return try {
            val request = VerifyTenantRequestDto(tenantCode = tenantCode)
            val response = authApi.verifyTenant(request)
            // Nothing is stored, so verifying a tenant leaves the current session and DataStore
            // unchanged.
            val responseData = response.getDataOrThrow().toTenant()
            Result.success(responseData)
        } catch (e: ApiException) {
            Timber.e(e, "Verify tenant failed: code=${e.code}")
            Result.failure(e)
        } catch (e: Exception) {
            Timber.e(e, "Verify tenant error")
            Result.failure(e)
        }
    }

    override suspend fun refreshToken(refreshToken: String): Result<AuthInfo> {
        return try {
            val request = RefreshTokenRequestDto(refreshToken = refreshToken)
            val response = authApi.refreshToken(request)
            val responseData = response.getDataOrThrow()

            // 更新 AuthTokenStore
            authTokenStore.saveRefreshedTokens(
                responseData.token,
                responseData.refreshToken
            )

            // 从 Flow 获取新的认证信息
            val authInfo = observeAuthInfo().first()!!
            Result.success(authInfo)
        } catch (e: ApiException) {
            Timber.e(e, "Refresh token failed: code=${e.code}")
            Result.failure(e)
        } catch (e: Exception) {
            Timber.e(e, "Refresh token error")
            Result.failure(e)
        }
    }

    override suspend fun resetPassword(
        tenantCode: String,
        phone: String,
        smsCode: String,
        newPassword: String
    ): Result<Unit> {
        return try {
            // Needs no session: every field comes from the caller, and nothing local is read or
            // written.
            val request = ResetPasswordRequestDto(
                tenantCode = tenantCode,
                phone = phone,
                smsCode = smsCode,
                newPassword = newPassword
            )
            val response = authApi.resetPassword(request)
            response.getDataOrThrow()
            Result.success(Unit)
        } catch (e: ApiException) {
            Timber.e(e, "Reset password failed: code=${e.code}")
            Result.failure(e)
        } catch (e: Exception) {
            Timber.e(e, "Reset password error")
            Result.failure(e)
        }
    }

    override suspend fun clearAuthInfo() {
        // 1. 先停止实时链路
        stopRealtimeAndBackgroundWork()

        // 2. 清除 JPush 状态
        jpushManager.clearLocalAlias()
        // Does not unregister the device on the server or destroy the push key. logout does those
        // through unregisterPush before it reaches this method.
        jpushManager.stopPush()

        // 3. 清除同步断点
        clearLastSyncTimeBestEffort()

        // 4. 清理本地业务数据
        clearBusinessTablesBestEffort()

        // 5. 清理内存 token / 租户缓存
        TokenManager.clear()
        // The sync checkpoint and table deletes above only log their failures, so these in-memory
        // resets and the DataStore edit below still run even if the database step fails.
        TenantSettingsHolder.reset()
        FriendRequestBadgeHolder.reset()
        ConversationCache.clear()

        // 6. 清理持久化认证信息
        context.authDataStore.edit { preferences ->
            preferences.remove(KEY_TOKEN)
            // All nine keys are removed in one DataStore edit. isLoggedIn and observeAuthInfo
            // therefore switch to false and null in the same emission.
            preferences.remove(KEY_REFRESH_TOKEN)
            preferences.remove(KEY_USER_ID)
            preferences.remove(KEY_TENANT_ID)
            preferences.remove(KEY_USERNAME)
            preferences.remove(KEY_NICKNAME)
            preferences.remove(KEY_AVATAR_URL)
            preferences.remove(KEY_TENANT_CODE)
            preferences.remove(KEY_TENANT_NAME)
        }

        Timber.i("Auth info cleared")
    }

    /**
     * 获取设备信息
     */
    private suspend fun getDeviceInfo(): DeviceInfo {
        // deviceName joins manufacturer and model with a space, and osVersion prefixes the release
        // string with "Android ". appVersion and tokenVersion are constants, so repeated calls
        // differ at most in deviceId.
        val deviceId = deviceIdProvider.getDeviceId()
        val deviceName = "${Build.MANUFACTURER} ${Build.MODEL}"
        val deviceModel = Build.MODEL
        val osVersion = "Android " + Build.VERSION.RELEASE
        val appVersion = "1.0.1"
        val tokenVersion = 101L

        return DeviceInfo(
            deviceId = deviceId,
            deviceName = deviceName,
            deviceModel = deviceModel,
            osVersion = osVersion,
            appVersion = appVersion,
            tokenVersion = tokenVersion
        )
    }

    private fun parseLoginFailureException(error: HttpException): LoginFailureException? {
        // Reads the error body as text, which consumes it because an OkHttp body can be read only
        // once. A missing or blank body returns null.
        val body = error.response()?.errorBody()?.string().orEmpty()
        if (body.isBlank()) {
            return null
        }

        return try {
            val json = JSONObject(body)
            val data = json.optJSONObject("data")
            // optString gives an empty string for a missing key, so the message falls through
            // message, msg and error to a fixed default. Example:
            // {"msg":"locked","data":{"captcha_required":true}} gives message locked and
            // captchaRequired true; a body without data gives false.
            val message = json.optString("message")
                .ifBlank { json.optString("msg") }
                .ifBlank { json.optString("error") }
                .ifBlank { "登录失败" }
            val captchaRequired = data?.optBoolean("captcha_required", false) ?: false
            LoginFailureException(message = message, captchaRequired = captchaRequired)
        } catch (parseError: Exception) {
            Timber.w(parseError, "Parse login failure body failed")
            // A body that is not JSON, such as an HTML error page, ends here and makes login
            // return the raw HttpException.
            null
        }
    }

    /**
     * 保存认证信息
     */
    private suspend fun saveAuthInfo(authInfo: AuthInfo) {
        // Must run before TokenManager is overwritten below. It compares the incoming ids with
        // those still held in TokenManager, and after the assignments they would always match.
        clearLocalDataIfIdentityChanged(authInfo)

        // 保存到 TokenManager（内存缓存）
        TokenManager.token = authInfo.token
        TokenManager.refreshToken = authInfo.refreshToken
        TokenManager.tenantId = authInfo.tenant.id
        TokenManager.userId = authInfo.user.id
        TokenManager.username = authInfo.user.username
        TokenManager.nickname = authInfo.user.nickname
        TokenManager.avatar = authInfo.user.avatar

        // 同步保存租户设置到 TenantSettingsHolder
        val tenant = authInfo.tenant
        // The tenant permissions from the response are kept here because the DataStore persists
        // only the tenant id, code and name.
        TenantSettingsHolder.update(
            allowVoiceCall = tenant.allowVoiceCall,
            allowVideoCall = tenant.allowVideoCall,
            showMessageReadStatus = tenant.showMessageReadStatus,
            allowFriendFunction = tenant.allowFriendFunction,
            allowGroupMessage = tenant.allowGroupMessage,
            allowPrivateMessage = tenant.allowPrivateMessage,
            allowGroupSearch = tenant.allowGroupSearch,
            // 群权限配置
            allowGroupCreate = tenant.allowGroupCreate,
            allowGroupDissolve = tenant.allowGroupDissolve,
            allowGroupAdmin = tenant.allowGroupAdmin,
            // 用户权限配置
            allowUserRegister = tenant.allowUserRegister,
            allowChangePassword = tenant.allowChangePassword,
            allowUserDeactivate = tenant.allowUserDeactivate,
            allowUserLogin = tenant.allowUserLogin,
            pushEncryptEnabled = tenant.pushEncryptEnabled,
            passwordMinLength = tenant.passwordMinLength,
            passwordRequireLetter = tenant.passwordRequireLetter
        )

        // 保存到 DataStore
        context.authDataStore.edit { preferences ->
            preferences[KEY_TOKEN] = authInfo.token
            // Nullable fields that are null remove any earlier stored value. Null tenant code and
            // name are stored as "".
            authInfo.refreshToken?.let { preferences[KEY_REFRESH_TOKEN] = it } ?: preferences.remove(KEY_REFRESH_TOKEN)
            // The whole block commits as one DataStore transaction, so observers never see the new
            // token paired with the previous user id.
            preferences[KEY_USER_ID] = authInfo.user.id
            preferences[KEY_TENANT_ID] = authInfo.tenant.id
            preferences[KEY_USERNAME] = authInfo.user.username
            preferences[KEY_TENANT_CODE] = authInfo.tenant.code
            preferences[KEY_TENANT_NAME] = authInfo.tenant.name
            authInfo.user.nickname?.let { preferences[KEY_NICKNAME] = it } ?: preferences.remove(KEY_NICKNAME)
            authInfo.user.avatar?.let { preferences[KEY_AVATAR_URL] = it } ?: preferences.remove(KEY_AVATAR_URL)
        }

        // 保存用户信息到本地数据库
        // 先清除所有用户的 is_current 标记，再插入新用户
        userDao.clearCurrentUser()
        val user = authInfo.user
        // Gender is stored as the lower-cased enum name, or null. isCurrent is set so this row
        // marks the signed-in user.
        userDao.insert(
            UserEntity(
                id = user.id,
                username = user.username,
                nickname = user.nickname,
                avatar = user.avatar,
                phone = user.phone,
                email = user.email,
                gender = user.gender?.name?.lowercase(),
                birthday = user.birthday,
                province = user.province,
                city = user.city,
                signature = user.signature,
                isCurrent = true,
                createdAt = user.createdAt,
                updatedAt = user.updatedAt
            )
        )

        // 注册推送（异步，不阻塞登录流程）
        pushScope.launch {
            // The three launches are independent: under the SupervisorJob a failure in one does
            // not cancel the others, and none of them delays the return of login or register.
            // saveAuthInfoPush receives the launched coroutine's scope, this repository and the
            // new AuthInfo.
            saveAuthInfoPush(this, this@AuthRepositoryImpl, authInfo)
        }

        // 异步同步好友与群组数据（不阻塞登录流程）
        pushScope.launch {
            // Friends are synced before groups in one coroutine, so an exception from syncFriends
            // skips syncGroups.
            friendRepository.get().syncFriends()
            groupRepository.get().syncGroups()
        }

        // 启动同步监测器
        pushScope.launch {
            // stopRealtimeAndBackgroundWork both calls stopMonitoring and cancels this launch if
            // it is still running.
            syncCoordinator.startMonitoring()
        }

        Timber.i("Auth info saved: userId=${authInfo.user.id}, tenantId=${authInfo.tenant.id}")
    }

    /**
     * 注册推送 Token
     */
    internal suspend fun registerPushToken(
        authInfo: AuthInfo,
    ) {
        try {
            // The JPush alias is the user id as a string, and it is prepared before the
            // registration id is fetched.
            jpushManager.prepareAlias(authInfo.user.id.toString())
            val registrationId = jpushManager.getRegistrationIdWithRetry(8)
            // An empty registration id after the retries means nothing is sent. A non-empty one is
            // registered together with the local push key and its version.
            if (registrationId.isNotEmpty()) {
                val deviceInfo = getDeviceInfo()
                // 获取或生成推送加密密钥
                val encryptKey = pushEncryptKeyManager.getOrCreateKey()
                val keyVersion = pushEncryptKeyManager.getKeyVersion()
                // 注册推送Token（包含加密密钥）
                val result = pushRepository.registerDevice(
                    deviceId = deviceInfo.deviceId,
                    pushToken = registrationId,
                    deviceName = deviceInfo.deviceName,
                    pushEncryptKey = encryptKey,
                    pushKeyVersion = keyVersion
                )
                if (result.isSuccess) {
                    // Only the first ten characters of the registration id are logged.
                    Timber.i("Push token registered with encrypt key (v$keyVersion): ${registrationId.take(10)}...")
                }
                // 记录注册失败
                result.onFailure { e ->
                    Timber.e(e, "Push device registration FAILED - key may not be saved on server")
                }
            } else {
                Timber.w("JPush Registration ID not ready after retries")
            }
        } catch (e: Exception) {
            // All errors, including those from key creation, are logged and dropped, so the caller
            // is never told that push registration failed.
            Timber.e(e, "Failed to register push token")
        }
    }

    /**
     * 注销推送
     */
    private suspend fun unregisterPush() {
        try {
            // 清除Alias
            jpushManager.deleteAlias()
            
            // 注销设备
            val deviceInfo = getDeviceInfo()
            // All steps share one try, so a throw from deleteAlias or unregisterDevice skips
            // destroyKey. The value returned by unregisterDevice is not inspected, so the key is
            // destroyed whatever that call reports.
            pushRepository.unregisterDevice(
                deviceId = deviceInfo.deviceId
            )
            
            // 销毁加密密钥
            pushEncryptKeyManager.destroyKey()
            
            Timber.i("Push unregistered, encrypt key destroyed")
        } catch (e: Exception) {
            Timber.e(e, "Failed to unregister push")
        }
    }

    /**
     * 预加载敏感词库
     * 用户登录后立即开始缓存敏感词库到内存
     */
    private fun preloadSensitiveWords() {
        // Runs on pushScope, so logout or an identity change cancels a preload still in progress;
        // errors are only logged.
        pushScope.launch {
            try {
                sensitiveWordRepository.get().ensureCacheLoaded()
            } catch (e: Exception) {
                Timber.e(e, "Preload sensitive words failed")
            }
        }
    }

    /**
     * 停止同步监测、WebSocket 连接及后台协程
     */
    private fun stopRealtimeAndBackgroundWork() {
        // Callers run this before deleting tables and caches. Besides stopping the monitor and the
        // socket, it cancels every job launched from saveAuthInfo and preloadSensitiveWords.
        syncCoordinator.stopMonitoring()
        webSocketManager.disconnect()
        pushScope.coroutineContext[Job]?.cancelChildren()
    }

    /**
     * 清除同步断点，失败时仅记录日志
     */
    private suspend fun clearLastSyncTimeBestEffort() {
        try {
            // Failure is only logged, so the table wipe that callers run next still happens.
            syncRepository.get().clearLastSyncTime()
        } catch (error: Exception) {
            Timber.e(error, "Clear last sync time failed")
        }
    }

    private suspend fun clearBusinessTablesBestEffort() {
        // All deletes share one try: if one throws, the tables after it keep their rows. The order
        // runs from messages and conversations through friends and group data to users.
        try {
            messageDao.deleteAll()
            conversationDao.deleteAll()
            friendDao.deleteAll()
            groupMemberStatusDao.deleteAll()
            groupMemberDao.deleteAll()
            groupDao.deleteAll()
            userDao.deleteAll()
        } catch (error: Exception) {
            Timber.e(error, "Clear local business tables failed")
        }
    }

    private suspend fun clearLocalDataIfIdentityChanged(authInfo: AuthInfo) {
        val currentTenantId = TokenManager.tenantId
        val currentUserId = TokenManager.userId
        // An id of zero or less in memory counts as no previous identity and never triggers
        // clearing. Example: memory holds tenant 3 and user 10. Logging in as tenant 3, user 11
        // clears; tenant 3, user 10 again, or memory holding 0s, keeps the local data.
        val shouldClear = (currentTenantId > 0L && currentTenantId != authInfo.tenant.id) ||
            (currentUserId > 0L && currentUserId != authInfo.user.id)
        if (!shouldClear) {
            return
        }

        Timber.i(
            "Identity changed, clearing local business data: oldTenant=$currentTenantId " +
                "oldUser=$currentUserId newTenant=${authInfo.tenant.id} newUser=${authInfo.user.id}"
        )
        // A narrower form of clearAuthInfo. It leaves JPush, the DataStore and TokenManager alone,
        // because saveAuthInfo overwrites TokenManager and the DataStore straight after this
        // returns.
        stopRealtimeAndBackgroundWork()
        clearLastSyncTimeBestEffort()
        clearBusinessTablesBestEffort()
        TenantSettingsHolder.reset()
        FriendRequestBadgeHolder.reset()
        ConversationCache.clear()
    }
}

/*
 * Implements the user repository on top of a remote API, a local DAO and an in-memory map of users
 * keyed by id. Single-user reads try the map, then the database, then the network unless a refresh
 * is forced. Every successful remote user fetch is written to both the DAO and the map so later
 * reads can be served locally. Settings, password, deactivation and real-name calls go to the
 * network only and turn the response code into a Result, with code 0 meaning success. Top-level
 * extension functions convert between DTOs, entities, domain models and request bodies, and pull
 * QR values and targets out of loosely shaped JSON.
 */
package com.garvira.zone.app.data.repository

import com.google.gson.JsonObject
import com.garvira.zone.app.data.local.dao.UserDao
import com.garvira.zone.app.data.remote.api.UserApi
import com.garvira.zone.app.data.remote.dto.request.ChangePasswordRequest
import com.garvira.zone.app.data.remote.dto.request.DeactivateAccountRequest
import com.garvira.zone.app.data.remote.dto.request.RealNameAuthRequest
import com.garvira.zone.app.data.remote.dto.request.UpdateProfileRequest
import com.garvira.zone.app.domain.model.Gender
import com.garvira.zone.app.domain.model.NotificationSettings
import com.garvira.zone.app.domain.model.PrivacySettings
import com.garvira.zone.app.domain.model.QrCodeParseResult
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.domain.repository.IUserRepository
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import logging.AppLogger
import com.google.gson.JsonElement
import com.garvira.zone.app.data.local.entities.UserEntity
import com.garvira.zone.app.data.remote.dto.request.UpdatePrivacyRequest
import com.garvira.zone.app.data.remote.dto.response.PrivacySettingsDto
import com.garvira.zone.app.data.remote.dto.response.UserDto
import com.garvira.zone.app.domain.model.QrCodeTargetType
import com.garvira.zone.app.data.remote.dto.request.UpdateNotificationSettingsRequest
import com.garvira.zone.app.data.remote.dto.response.NotificationSettingsDto

/**
 * Singleton scope keeps one instance per component, so every caller shares the single usersCache
 * below instead of each holding its own.
 */
@Singleton
class UserRepositoryImpl @Inject constructor(
    private val userApi: UserApi,
    private val userDao: UserDao
) : IUserRepository {

    /**
     * Memory cache keyed by user id, filled by every successful fetch and emptied only by
     * deactivateAccount. Entries never expire, so a cached user stays until a later fetch
     * overwrites it. ConcurrentHashMap lets concurrent coroutines read and write it without extra
     * locking.
     */
    private val usersCache = ConcurrentHashMap<Long, User>()

    /**
     * Always goes to the network, even if the map or database already holds the current user.
     */
    override suspend fun fetchMyProfile(): Result<User> {
        return try {
            // 从服务器获取最新数据
            val response = userApi.getMe()
            // A code of 0 with null data still counts as failure. In that case the server's
            // message becomes the exception text and nothing local is written.
            if (response.code == 0 && response.data != null) {
                val user = response.data.toDomainModel()

                // 保存到本地数据库
                val entity = user.toEntity().copy(isCurrent = true)
                // The row was copied with isCurrent = true, which marks it as the current user's
                // row stored through the DAO.
                userDao.insert(entity)
                usersCache[user.id] = user

                AppLogger.i("[UserRepo] Fetched my profile: id=${user.id}")
                Result.success(user)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[UserRepo] Fetch my profile failed")
            Result.failure(e)
        }
    }

    /**
     * Each database emission is mapped and also pushed into usersCache, so the map follows the
     * stored current user. A null emission, meaning no current row, leaves the map untouched and
     * is only logged.
     */
    override fun observeCurrentUser(): Flow<User?> {
        return userDao.observeCurrentUser()
            .map { it?.toDomainModel() }
            .onEach { user ->
                user?.let { usersCache[it.id] = it }
                AppLogger.d("[UserRepo] Observing current user: id=${user?.id}")
            }
    }

    /**
     * Lookup order is cache, then database, then server. For example, with forceRefresh = false,
     * an id missing from the map but present in the DB is returned from the DB and cached, with no
     * network call. With forceRefresh = true, both local steps are skipped and the server is
     * always asked.
     */
    override suspend fun getUser(userId: Long, forceRefresh: Boolean): Result<User> {
        return try {
            if (!forceRefresh) {
                // 尝试从缓存获取
                usersCache[userId]?.let { return Result.success(it) }

                // 尝试从数据库获取
                userDao.getById(userId)?.let { entity ->
                    val user = entity.toDomainModel()
                    // Filling the map here lets the next call for this id return at the cache step
                    // without touching the database.
                    usersCache[userId] = user
                    return Result.success(user)
                }
            }

            // 从服务器获取
            val response = userApi.getUser(userId)
            if (response.code == 0 && response.data != null) {
                val user = response.data.toDomainModel()
                // The entity is built by toEntity without setting isCurrent, unlike the profile
                // paths that copy it with isCurrent = true.
                userDao.insert(user.toEntity())
                usersCache[userId] = user
                Result.success(user)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[UserRepo] Get user failed")
            Result.failure(e)
        }
    }

    /**
     * Results keep the order of userIds, but any id that fails is dropped, so the list can be
     * shorter than the input. Example: ids [1, 2, 3] where 2 throws gives [user1, user3]. Unlike
     * getUser, the database is never consulted. Each uncached id costs one sequential request.
     */
    override suspend fun getUsers(userIds: List<Long>): Result<List<User>> {
        return try {
            // 按顺序逐个获取：优先缓存，缺失的从服务器获取
            val users = userIds.mapNotNull { id ->
                usersCache[id] ?: try {
                    val response = userApi.getUser(id)
                    if (response.code == 0 && response.data != null) {
                        val user = response.data.toDomainModel()
                        userDao.insert(user.toEntity())
                        usersCache[id] = user
                        user
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    // A per-id exception is logged and swallowed so one bad id does not fail the
                    // whole batch.
                    AppLogger.w(e, "[UserRepo] Get user $id failed in batch")
                    null
                }
            }

            // Only an exception raised outside the per-id try reaches the outer catch below.
            Result.success(users)
        } catch (e: Exception) {
            AppLogger.e(e, "[UserRepo] Get users failed")
            Result.failure(e)
        }
    }

    /**
     * Never calls the network and returns null when neither the map nor the DB has the id. A DB
     * hit is copied into the map on the way out.
     */
    override suspend fun getCachedUser(userId: Long): User? {
        return usersCache[userId] ?: userDao.getById(userId)?.toDomainModel()?.also {
            usersCache[userId] = it
        }
    }

    override suspend fun searchUsers(keyword: String, tenantId: Long): Result<List<User>> {
        return try {
            // Only the keyword is sent; the server's paged response carries its users in the list
            // field.
            val response = userApi.searchUsers(keyword)
            if (response.code == 0 && response.data != null) {
                val users = response.data.list.map { it.toDomainModel() }
                // 保存到本地
                users.forEach { user ->
                    userDao.insert(user.toEntity())
                    // Every search hit overwrites any existing cache and DB copy of that user.
                    usersCache[user.id] = user
                }
                Result.success(users)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[UserRepo] Search users failed")
            Result.failure(e)
        }
    }

    /**
     * Null arguments go into the request as null. Gender is sent as its lowercased enum name, for
     * example MALE becomes "male", which parseGender reads back.
     */
    override suspend fun updateProfile(
        nickname: String?,
        avatar: String?,
        gender: Gender?,
        birthday: String?,
        province: String?,
        city: String?,
        signature: String?
    ): Result<User> {
        return try {
            val request = UpdateProfileRequest(
                nickname = nickname,
                avatar = avatar,
                gender = gender?.name?.lowercase(),
                birthday = birthday,
                province = province,
                city = city,
                signature = signature
            )
            val response = userApi.updateProfile(request)
            if (response.code == 0 && response.data != null) {
                // The stored row is read before it is overwritten below, so its province and city
                // can fill gaps in the server reply.
                val localUser = userDao.getById(response.data.id)?.toDomainModel()
                val updatedUser = response.data.toDomainModel()
                // Precedence for each field is argument, then server value, then stored value.
                // Example: province argument null, server province null, stored province "A" gives
                // "A".
                val user = updatedUser.copy(
                    province = province ?: response.data.province ?: localUser?.province,
                    city = city ?: response.data.city ?: localUser?.city
                )

                // 更新本地
                userDao.insert(user.toEntity().copy(isCurrent = true))
                // The result is cached and was stored with isCurrent = true, matching
                // fetchMyProfile.
                usersCache[user.id] = user

                AppLogger.i("[UserRepo] Profile updated: id=${user.id}")
                Result.success(user)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[UserRepo] Update profile failed")
            Result.failure(e)
        }
    }

    /**
     * The payload may be a bare string or an object, and is handled by extractQrCodeValue. A blank
     * extracted value is reported as failure. Nothing is cached.
     */
    override suspend fun fetchMyQrCode(): Result<String> {
        return try {
            val response = userApi.getMyQrCode()
            if (response.code == 0 && response.data != null) {
                val qrCode = response.data.extractQrCodeValue()
                if (qrCode.isNotBlank()) {
                    AppLogger.i("[UserRepo] Fetched my QR code")
                    Result.success(qrCode)
                } else {
                    Result.failure(Exception("QR code is empty"))
                }
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[UserRepo] Fetch my QR code failed")
            Result.failure(e)
        }
    }

    override suspend fun parseQrCode(rawValue: String): Result<QrCodeParseResult> {
        return try {
            // The same raw text goes under five different keys, so the request carries it under
            // each of these names.
            val request = JsonObject().apply {
                addProperty("qrcode", rawValue)
                addProperty("qr_code", rawValue)
                addProperty("content", rawValue)
                addProperty("text", rawValue)
                addProperty("raw_value", rawValue)
            }
            val response = userApi.parseQrCode(request)
            if (response.code == 0 && response.data != null) {
                // If no positive id can be found in the payload, control falls through to the
                // failure on the next line.
                response.data.extractQrCodeParseResult()?.let { return Result.success(it) }
                Result.failure(Exception("QR code parse result is empty"))
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[UserRepo] Parse QR code failed")
            Result.failure(e)
        }
    }

    /**
     * Only the response code is checked; any data in the response is ignored and nothing is stored
     * locally.
     */
    override suspend fun updatePrivacySettings(settings: PrivacySettings): Result<Unit> {
        return try {
            val request = settings.toUpdateRequest()
            val response = userApi.updatePrivacySettings(request)
            if (response.code == 0) {
                AppLogger.i("[UserRepo] Privacy settings updated")
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[UserRepo] Update privacy settings failed")
            Result.failure(e)
        }
    }

    /**
     * Conversion goes through NotificationSettings.toUpdateRequest, which turns do-not-disturb on
     * only when both times are set.
     */
    override suspend fun updateNotificationSettings(settings: NotificationSettings): Result<Unit> {
        return try {
            val response = userApi.updateNotificationSettings(settings.toUpdateRequest())
            if (response.code == 0) {
                AppLogger.i("[UserRepo] Notification settings updated")
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[UserRepo] Update notification settings failed")
            Result.failure(e)
        }
    }

    /**
     * Fetched fresh on every call; these settings are neither cached nor written to the DAO.
     */
    override suspend fun getPrivacySettings(): Result<PrivacySettings> {
        return try {
            val response = userApi.getPrivacySettings()
            if (response.code == 0 && response.data != null) {
                Result.success(response.data.toDomainModel())
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[UserRepo] Get privacy settings failed")
            Result.failure(e)
        }
    }

    /**
     * As with privacy settings, there is no local copy. The DTO mapping hides the mute times when
     * do-not-disturb is off.
     */
    override suspend fun getNotificationSettings(): Result<NotificationSettings> {
        return try {
            val response = userApi.getNotificationSettings()
            if (response.code == 0 && response.data != null) {
                Result.success(response.data.toDomainModel())
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[UserRepo] Get notification settings failed")
            Result.failure(e)
        }
    }

    /**
     * The passwords go only into the request body; the log lines here do not include them.
     */
    override suspend fun changePassword(oldPassword: String, newPassword: String): Result<Unit> {
        return try {
            val request = ChangePasswordRequest(oldPassword, newPassword)
            val response = userApi.changePassword(request)
            if (response.code == 0) {
                AppLogger.i("[UserRepo] Password changed successfully")
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[UserRepo] Change password failed")
            Result.failure(e)
        }
    }

    /**
     * Local data is cleared only after the server confirms with code 0. On any failure, the
     * database rows and cached users stay as they were.
     */
    override suspend fun deactivateAccount(password: String): Result<Unit> {
        return try {
            val request = DeactivateAccountRequest(password)
            val response = userApi.deactivateAccount(request)
            if (response.code == 0) {
                // All user rows are deleted, not only the current one, and the memory cache is
                // cleared to match.
                userDao.deleteAll()
                usersCache.clear()
                AppLogger.i("[UserRepo] Account deactivated")
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[UserRepo] Deactivate account failed")
            Result.failure(e)
        }
    }

    override suspend fun realNameAuth(
        name: String,
        idNo: String
    ): Result<Unit> {
        return try {
            val request = RealNameAuthRequest(name, idNo)
            val response = userApi.realNameAuth(request)
            if (response.code == 0) {
                // 实名认证成功后，刷新用户资料
                fetchMyProfile()
                AppLogger.i("[UserRepo] Real name auth success")
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[UserRepo] Real name auth failed")
            Result.failure(e)
        }
    }
}

/**
 * The entity has no tenant or friend data, so these become 0L, false and null. A null phone
 * becomes an empty string.
 */
private fun UserEntity.toDomainModel(): User {
    return User(
        id = id,
        tenantId = 0L,
        username = username,
        phone = phone ?: "",
        email = email,
        nickname = nickname,
        realName = realName,
        idNo = idNo,
        avatar = avatar,
        gender = gender?.let { parseGender(it) },
        birthday = birthday,
        province = province,
        city = city,
        signature = signature,
        createdAt = createdAt,
        updatedAt = updatedAt,
        isFriend = false,
        friendRemark = null,
        isBlocked = false
    )
}

/**
 * 将 UserDto 映射为领域模型
 */
private fun UserDto.toDomainModel(): User {
    // The DTO has no timestamps, so both become 0L. Because toEntity copies them, users stored
    // after a remote fetch carry 0 in createdAt and updatedAt. avatarUrl maps to avatar and remark
    // maps to friendRemark.
    return User(
        id = id,
        tenantId = tenantId,
        username = username,
        phone = phone ?: "",
        email = email,
        nickname = nickname,
        realName = realName,
        idNo = idNo,
        avatar = avatarUrl,
        gender = gender?.let { parseGender(it) },
        birthday = birthday,
        province = province,
        city = city,
        signature = signature,
        createdAt = 0L,
        updatedAt = 0L,
        isFriend = isFriend,
        friendRemark = remark,
        isBlocked = isBlocked
    )
}

/**
 * 将 PrivacySettingsDto 映射为领域模型
 */
private fun PrivacySettingsDto.toDomainModel(): PrivacySettings {
    // Only the friend-request flag is carried, under a different name on each side.
    return PrivacySettings(allowAddFriend = allowFriendRequest)
}

/**
 * 兼容解析二维码内容为结构化结果
 */
internal fun JsonElement.extractQrCodeParseResult(): QrCodeParseResult? {
    // Arrays, primitives and JSON null cannot hold ids, so they give no result.
    if (!isJsonObject) {
        return null
    }

    val json = asJsonObject

    // 1. 尝试直接获取 ID 字段
    val userId = json.firstLong("user_id", "userId", "uid")
    // Each firstLong call returns the first key whose value parses as a Long, so "7" and 7 both
    // count.
    val groupId = json.firstLong("group_id", "groupId", "gid")
    // The user id is checked before the group id, so {"user_id":"7","group_id":3} gives USER 7.
    // Zero or negative ids are ignored and the later shapes are tried.
    if (userId != null && userId > 0) return QrCodeParseResult(userId, QrCodeTargetType.USER)
    if (groupId != null && groupId > 0) return QrCodeParseResult(groupId, QrCodeTargetType.GROUP)

    // 2. 尝试解析嵌套结构 (例如 { "user": { "id": 123 } })
    (json.get("user")?.takeIf { it.isJsonObject }?.asJsonObject)?.let { userJson ->
        userJson.firstLong("id", "user_id", "userId")?.let { id ->
            if (id > 0) return QrCodeParseResult(id, QrCodeTargetType.USER)
        }
    }

    // 嵌套群组结构 (例如 { "group": { "id": 123 } })
    (json.get("group")?.takeIf { it.isJsonObject }?.asJsonObject)?.let { groupJson ->
        groupJson.firstLong("id", "group_id", "groupId")?.let { id ->
            if (id > 0) return QrCodeParseResult(id, QrCodeTargetType.GROUP)
        }
    }

    // 3. 尝试通用 ID 字段 + 类型标识
    json.firstLong("id", "target_id", "targetId")?.let { id ->
        if (id > 0) {
            // The first non-blank type field is lowercased and matched. Example:
            // {"id":9,"type":"Group"} gives GROUP 9. A numeric type 2 reads as "2" and also gives
            // GROUP. A missing or unmatched type falls back to USER.
            val type = json.firstString("type", "target_type", "targetType", "kind", "scene").lowercase()
            val qrType = when (type) {
                "group", "group_qr_code", "group_qrcode", "2" -> QrCodeTargetType.GROUP
                else -> QrCodeTargetType.USER // 默认为用户
            }
            return QrCodeParseResult(id, qrType)
        }
    }

    // Reached when none of the flat, nested or generic shapes held a positive id.
    return null
}

/**
 * 兼容解析二维码内容为字符串
 */
internal fun JsonElement.extractQrCodeValue(): String {
    return when {
        // A primitive is returned as its string form, so the number 12 becomes "12".
        isJsonPrimitive -> asString ?: ""
        isJsonObject -> {
            val jsonObject = asJsonObject
            // Keys are tried in this order, and the first primitive value that is not blank wins.
            // Nested objects and arrays under these keys are skipped, and if no key matches the
            // result is "".
            listOf("qrcode", "qr_code", "qrCode", "content", "value", "url")
                .asSequence()
                .mapNotNull { key ->
                    jsonObject.get(key)
                        ?.takeIf { it.isJsonPrimitive }
                        ?.asString
                }
                .firstOrNull { it.isNotBlank() }
                .orEmpty()
        }
        else -> ""
    }
}

/**
 * 从 JsonObject 中按顺序获取第一个可解析的 Long 值
 */
private fun JsonObject.firstLong(vararg keys: String): Long? {
    // Keys are tried in order. Numbers are read with asLong, and strings are parsed with
    // toLongOrNull, so "42" gives 42 while "abc" is skipped in favour of the next key. runCatching
    // turns any conversion exception into a skip as well.
    return keys.asSequence()
        .mapNotNull { key -> get(key)?.takeIf { it.isJsonPrimitive } }
        .mapNotNull { element ->
            runCatching {
                val primitive = element.asJsonPrimitive
                if (primitive.isNumber) primitive.asLong else primitive.asString.toLongOrNull()
            }.getOrNull()
        }
        .firstOrNull()
}

/**
 * 从 JsonObject 中按顺序获取第一个非空字符串值
 */
private fun JsonObject.firstString(vararg keys: String): String {
    // Blank values are skipped and "" is returned when no key matches, so callers can lowercase
    // the result without a null check.
    return keys.asSequence()
        .mapNotNull { key ->
            get(key)?.takeIf { it.isJsonPrimitive }?.asString
        }
        .firstOrNull { it.isNotBlank() }
        .orEmpty()
}

/**
 * 将性别字符串映射为枚举
 */
private fun parseGender(value: String): Gender {
    // Matching ignores case, so "MALE" and "Male" both map to MALE. Any other text, including "",
    // maps to UNKNOWN rather than null.
    return when (value.lowercase()) {
        "male" -> Gender.MALE
        "female" -> Gender.FEMALE
        else -> Gender.UNKNOWN
    }
}

/**
 * 将领域模型映射为实体
 */
internal fun User.toEntity(): UserEntity {
    // Gender is stored as the lowercased enum name, so UNKNOWN is stored as "unknown" and
    // parseGender reads it back as UNKNOWN. tenantId and the friend fields are not stored, and
    // isCurrent keeps the entity's default.
    return UserEntity(
        id = id,
        username = username,
        nickname = nickname,
        realName = realName,
        idNo = idNo,
        avatar = avatar,
        phone = phone,
        email = email,
        gender = gender?.name?.lowercase(),
        birthday = birthday,
        province = province,
        city = city,
        signature = signature,
        createdAt = createdAt,
        updatedAt = updatedAt
    )
}

/**
 * 将领域模型映射为更新隐私设置请求
 */
internal fun PrivacySettings.toUpdateRequest(): UpdatePrivacyRequest {
    // The domain allowAddFriend flag is sent as allowFriendRequest.
    return UpdatePrivacyRequest(allowFriendRequest = allowAddFriend)
}

/**
 * 服务端只保存通知总开关、声音与免打扰时段；振动、预览、群通知沿用默认值。
 * 免打扰关闭时不返回时段。
 */
private fun NotificationSettingsDto.toDomainModel(): NotificationSettings {
    // Example: dndEnabled = false with a start time of "22:00" still gives a null muteStartTime.
    return NotificationSettings(
        enableNotification = browserNotificationEnabled,
        enableSound = soundEnabled,
        muteStartTime = dndStartTime.takeIf { dndEnabled },
        muteEndTime = dndEndTime.takeIf { dndEnabled }
    )
}

/**
 * 设置了免打扰起止时间即开启免打扰。
 */
internal fun NotificationSettings.toUpdateRequest(): UpdateNotificationSettingsRequest {
    // If only the start time is set, dndEnabled is false but that start time is still sent as
    // given.
    return UpdateNotificationSettingsRequest(
        browserNotificationEnabled = enableNotification,
        soundEnabled = enableSound,
        dndEnabled = muteStartTime != null && muteEndTime != null,
        dndStartTime = muteStartTime,
        dndEndTime = muteEndTime
    )
}

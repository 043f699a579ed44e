package com.garvira.zone.app.data.repository

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.garvira.zone.app.data.local.entities.UserEntity
import com.garvira.zone.app.data.remote.dto.request.UpdatePrivacyRequest
import com.garvira.zone.app.data.remote.dto.response.PrivacySettingsDto
import com.garvira.zone.app.data.remote.dto.response.UserDto
import com.garvira.zone.app.domain.model.Gender
import com.garvira.zone.app.domain.model.PrivacySettings
import com.garvira.zone.app.domain.model.QrCodeParseResult
import com.garvira.zone.app.domain.model.QrCodeTargetType
import com.garvira.zone.app.domain.model.User

/**
 * 将本地实体映射为领域模型
 */
private fun UserEntity.toDomainModel(): User {
    // The entity holds no tenant or relationship data, so these fields get fixed defaults.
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
        remark = null,
        isBlocked = false
    )
}

/**
 * 将 UserDto 映射为领域模型
 */
private fun UserDto.toDomainModel(): User {
    // The DTO carries no timestamps, so both are set to 0.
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
        remark = remark,
        isBlocked = isBlocked
    )
}

/**
 * 将 PrivacySettingsDto 映射为领域模型
 */
private fun PrivacySettingsDto.toDomainModel(): PrivacySettings {
    return PrivacySettings(allowAddFriend = allowFriendRequest)
}

/**
 * 兼容解析二维码内容为结构化结果
 */
internal fun JsonElement.extractQrCodeParseResult(): QrCodeParseResult? {
    if (!isJsonObject) {
        return null
    }

    val json = asJsonObject

    // 1. 尝试直接获取 ID 字段
    val userId = json.firstLong("user_id", "userId", "uid")
    val groupId = json.firstLong("group_id", "groupId", "gid")
    // User id is checked before group id, so an object carrying both positive ids resolves as
    // USER. Ids of zero or below are ignored and fall through to the nested forms.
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
            // A missing or blank type field gives an empty string and so defaults to USER. A
            // numeric type such as 2 arrives here as "2".
            val type = json.firstString("type", "target_type", "targetType", "kind", "scene").lowercase()
            val qrType = when (type) {
                "group", "group_qr_code", "group_qrcode", "2" -> QrCodeTargetType.GROUP
                else -> QrCodeTargetType.USER // 默认为用户
            }
            return QrCodeParseResult(id, qrType)
        }
    }

    // Returns null when no positive id was found in any form.
    return null
}

/**
 * 兼容解析二维码内容为字符串
 */
internal fun JsonElement.extractQrCodeValue(): String {
    return when {
        // A numeric primitive yields its text form.
        isJsonPrimitive -> asString ?: ""
        isJsonObject -> {
            val jsonObject = asJsonObject
            // List order sets priority. Blank and non-primitive values are skipped.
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
    return keys.asSequence()
        .mapNotNull { key -> get(key)?.takeIf { it.isJsonPrimitive } }
        .mapNotNull { element ->
            runCatching {
                val primitive = element.asJsonPrimitive
                // Numeric strings such as "123" are accepted too. A value that fails to convert is
                // caught and skipped, so the next key is tried.
                if (primitive.isNumber) primitive.asLong else primitive.asString.toLongOrNull()
            }.getOrNull()
        }
        .firstOrNull()
}

/**
 * 从 JsonObject 中按顺序获取第一个非空字符串值
 */
private fun JsonObject.firstString(vararg keys: String): String {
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
    // Any unrecognised value, including an empty string, maps to UNKNOWN.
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
    // Gender is stored as the lowercase enum name, e.g. MALE becomes "male", which parseGender
    // maps back. Tenant and relationship fields are not kept.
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
    return UpdatePrivacyRequest(allowAddFriend = allowAddFriend)
}

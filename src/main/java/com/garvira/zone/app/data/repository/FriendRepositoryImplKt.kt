/*
 * Converts friend records between the local entity, the remote DTOs and the domain models, filling
 * fields that the source lacks with zero or empty values. Entities and friend DTOs become a Friend
 * whose status is BLOCKED or ACCEPTED, taken from the blocked flag. Domain friends and friend DTOs
 * become entities tagged with TokenManager.userId. Friend request DTOs map their status text to an
 * enum and their creation time through parseFriendRequestTimestamp.
 */
@file:JvmName("FriendRepositoryImplKt")

package com.garvira.zone.app.data.repository

import com.garvira.zone.app.data.local.entities.FriendEntity
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.data.remote.dto.response.FriendDto
import com.garvira.zone.app.data.remote.dto.response.FriendRequestResponseDto
import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.domain.model.FriendRequest
import com.garvira.zone.app.domain.model.FriendRequestStatus
import com.garvira.zone.app.domain.model.FriendStatus
import com.garvira.zone.app.domain.model.User

import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * The entity's userId fills both the first and fourth constructor arguments. The two zero
 * arguments and updatedAt have no source in the entity.
 */
internal fun FriendEntity.toDomainModel(): Friend = Friend(
    userId,
    0L,
    0L,
    userId,
    if (isBlocked) FriendStatus.BLOCKED else FriendStatus.ACCEPTED,
    remark,
    friendInfo = User(
        id = userId,
        tenantId = 0L,
        username = username ?: "",
        phone = "",
        email = "",
        nickname = nickname,
        avatar = avatar,
        signature = signature,
        createdAt = createdAt,
        updatedAt = 0L
    ),
    createdAt = createdAt,
    updatedAt = 0L
)

/**
 * The default accountId is read from TokenManager each time the function is called. The online
 * flag is always false, because a Friend carries no online state. A null friendInfo leaves the
 * profile columns null.
 */
private fun Friend.toEntity(accountId: Long = TokenManager.userId): FriendEntity {
    return FriendEntity(
        friendId,
        accountId,
        friendInfo?.username,
        friendInfo?.nickname,
        friendInfo?.avatar,
        remark,
        friendInfo?.signature,
        false,
        status == FriendStatus.BLOCKED,
        createdAt
    )
}

/**
 * The DTO has no timestamp, so createdAt is stored as 0.
 */
internal fun FriendDto.toEntity(): FriendEntity {
    return FriendEntity(
        id,
        TokenManager.userId,
        username,
        nickname,
        avatarUrl,
        remark,
        signature,
        isOnline,
        isBlocked,
        0L
    )
}

internal fun FriendDto.toDomainModel(): Friend = Friend(
    id,
    0L,
    0L,
    id,
    if (isBlocked) FriendStatus.BLOCKED else FriendStatus.ACCEPTED,
    remark,
    friendInfo = User(
        id = id,
        tenantId = 0L,
        username = username ?: "",
        phone = "",
        email = "",
        nickname = nickname,
        avatar = avatarUrl,
        signature = signature,
        createdAt = 0L,
        updatedAt = 0L
    ),
    createdAt = 0L,
    updatedAt = 0L
)

/**
 * The status match ignores case. Unknown text, such as "cancelled", falls back to PENDING.
 */
internal fun FriendRequestResponseDto.toDomainModel(): FriendRequest = FriendRequest(
    id,
    0L,
    fromUserId,
    toUserId,
    note,
    when (status.lowercase()) {
        "pending" -> FriendRequestStatus.PENDING
        "accepted" -> FriendRequestStatus.ACCEPTED
        "rejected" -> FriendRequestStatus.REJECTED
        "expired" -> FriendRequestStatus.EXPIRED
        else -> FriendRequestStatus.PENDING
    },
    if (fromUser != null) {
        // The sender carries no phone, email or timestamps, so these are filled with empty strings
        // or zero.
        User(
            id = fromUser.id,
            tenantId = fromUser.tenantId,
            username = fromUser.username.orEmpty(),
            phone = "",
            email = "",
            nickname = fromUser.nickname,
            avatar = fromUser.avatarUrl,
            createdAt = 0L,
            updatedAt = 0L
        )
    } else null,
    createdAt = parseFriendRequestTimestamp(createdAt),
    updatedAt = 0L
)

// Accepts epoch seconds, epoch millis, ISO offset date-times or local date-times; returns 0 if nothing matches.
fun parseFriendRequestTimestamp(input: String?): Long {
    if (input.isNullOrBlank()) {
        return 0L
    }

    val normalized = input.trim()
    // For example, "1700000000" lies within the range and becomes 1700000000000. A 13-digit value
    // is kept as is, and 0 or a negative number is also returned unchanged.
    normalized.toLongOrNull()?.let { numeric ->
        // Values below 10^10 are taken as seconds and converted to millis
        return if (numeric in 1L..9_999_999_999L) numeric * 1000 else numeric
    }

    // This accepts text with an explicit offset or Z. A parse failure is swallowed so that the
    // next format can be tried.
    runCatching { OffsetDateTime.parse(normalized).toInstant().toEpochMilli() }
        .getOrNull()
        ?.let { return it }

    runCatching {
        // Replacing the space lets "yyyy-MM-dd HH:mm:ss" text parse. The time is read in the
        // device's default zone, so the result depends on that setting.
        LocalDateTime.parse(normalized.replace(' ', 'T'), DateTimeFormatter.ISO_LOCAL_DATE_TIME)
            .atZone(ZoneId.systemDefault())
            .toInstant()
            .toEpochMilli()
    }.getOrNull()
        ?.let { return it }

    return 0L
}

/*
 * Holds one friend record as an immutable value, with equality, hashing and copy() generated by
 * the data class.
 */
package com.garvira.zone.app.data.local.entities

data class FriendEntity(
    val userId: Long,
    val accountId: Long = 0L,
    val username: String? = null,
    val nickname: String? = null,
    val avatar: String? = null,
    val remark: String? = null,
    val signature: String? = null,
    val isOnline: Boolean = false,
    val isBlocked: Boolean = false,
    val createdAt: Long
)

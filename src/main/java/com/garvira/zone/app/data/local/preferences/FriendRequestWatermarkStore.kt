/*
 * Keeps one Long per tenant and user pair in private SharedPreferences under a key built from both
 * ids, and only ever raises it.
 */
package com.garvira.zone.app.data.local.preferences

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Persists the highest friend-request id seen for each tenant and user.
 */
@Singleton
class FriendRequestWatermarkStore @Inject constructor(
    @ApplicationContext context: Context
) {

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private fun key(tenantId: Long, userId: Long) = "seen_max_friend_request_id_${tenantId}_$userId"

    fun getSeenMaxId(tenantId: Long, userId: Long): Long =
        prefs.getLong(key(tenantId, userId), 0L)

    /**
     * Non-positive ids are ignored and a smaller id never overwrites a larger one: after 5 then 3,
     * the value stays 5. A pair never updated reads as 0.
     */
    fun updateSeenMaxId(tenantId: Long, userId: Long, maxId: Long) {
        if (maxId <= 0) return
        val current = getSeenMaxId(tenantId, userId)
        if (maxId > current) {
            // apply writes to disk in the background, but the new value is visible to the next
            // getSeenMaxId at once.
            prefs.edit().putLong(key(tenantId, userId), maxId).apply()
        }
    }

    private companion object {
        const val PREFS_NAME = "friend_request_watermarks"
    }
}

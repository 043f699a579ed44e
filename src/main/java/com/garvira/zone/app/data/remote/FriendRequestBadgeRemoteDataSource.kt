/*
 * Counts friend requests that are addressed to myUserId, still pending (compared without case) and
 * have an id above seenMaxId, across pages of 50. It returns the total, or the first error as a
 * failure.
 */
package com.garvira.zone.app.data.remote

import com.garvira.zone.app.data.remote.api.FriendApi
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 好友申请角标的远程数据：统计发给我、仍待处理、且 ID 大于已读水位的申请数。
 */
@Singleton
class FriendRequestBadgeRemoteDataSource @Inject constructor(
    private val friendApi: FriendApi
) {

    /** 逐页拉取好友申请，直到某页不足一页 */
    suspend fun fetchUnreadPendingCount(myUserId: Long, seenMaxId: Long): Result<Int> {
        return try {
            var count = 0
            var page = 1
            while (true) {
                val list = friendApi.getFriendRequests(page, PAGE_SIZE).getDataOrThrow().list
                count += list.count {
                    it.toUserId == myUserId && it.id > seenMaxId && it.status.equals("pending", ignoreCase = true)
                }
                // Pages of 50, 50 and 12 take three calls; if the last page holds exactly 50, one
                // more call returns a short or empty page. An error on any page discards the
                // partial count.
                if (list.size < PAGE_SIZE) break
                page++
            }
            Result.success(count)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private companion object {
        const val PAGE_SIZE = 50
    }
}

/*
 * Keeps the friend-request badge in the shared FriendRequestBadgeHolder current for the signed-in
 * account. Each non-null auth emission asks the remote source how many pending requests lie past
 * this user's stored seen watermark. The count is capped and written only through
 * setCountIfNotCleared, along with version numbers taken before the request.
 */
package com.garvira.zone.app.presentation.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garvira.zone.app.data.local.preferences.FriendRequestWatermarkStore
import com.garvira.zone.app.data.remote.FriendRequestBadgeHolder
import com.garvira.zone.app.data.remote.FriendRequestBadgeRemoteDataSource
import com.garvira.zone.app.domain.model.AuthInfo
import com.garvira.zone.app.domain.repository.IAuthRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

import logging.AppLogger

@HiltViewModel
class MainFriendRequestBadgeViewModel @Inject constructor(
    private val authRepository: IAuthRepository,
    private val friendRequestBadgeRemoteDataSource: FriendRequestBadgeRemoteDataSource,
    private val friendRequestWatermarkStore: FriendRequestWatermarkStore
) : ViewModel() {

    init {
        viewModelScope.launch {
            // The collection lasts until viewModelScope is cancelled. Because refreshBadge
            // suspends inside collect, a new auth emission waits until the current fetch finishes,
            // and null emissions leave the badge as it is.
            authRepository.observeAuthInfo().collect { authInfo ->
                if (authInfo != null) {
                    refreshBadge(authInfo)
                }
            }
        }
    }

    internal suspend fun refreshBadge(authInfo: AuthInfo) {
        // Read before the network call and passed to setCountIfNotCleared with requestVersion, so
        // the holder can compare both with its own state when the result arrives.
        val clearVersionBefore = FriendRequestBadgeHolder.clearVersion()
        // Each refresh gets its own new version from the holder.
        val requestVersion = FriendRequestBadgeHolder.incrementVersion()
        val tenantId = authInfo.tenant.id
        val myUserId = authInfo.user.id
        // The watermark is stored per tenant and user, so a different account reads its own value.
        val seenMaxId = friendRequestWatermarkStore.getSeenMaxId(tenantId, myUserId)

        friendRequestBadgeRemoteDataSource.fetchUnreadPendingCount(myUserId, seenMaxId).fold(
            onSuccess = { rawCount ->
                val capped = rawCount.coerceAtMost(49)
                FriendRequestBadgeHolder.setCountIfNotCleared(capped, clearVersionBefore, requestVersion)
                AppLogger.d("[MainFriendRequestBadge] refreshed count=$capped, raw=$rawCount, seenMaxId=$seenMaxId")
            },
            onFailure = { error ->
                // 加载失败保持当前值不变
                AppLogger.w(error, "[MainFriendRequestBadge] refresh failed, keep current badge")
            }
        )
    }
}

/*
 * Lists friend requests page by page, passing every argument straight to the repository.
 */
package com.garvira.zone.app.domain.usecase.friend

import com.garvira.zone.app.domain.repository.IFriendRepository
import javax.inject.Inject

/**
 * 监听好友请求列表 UseCase。
 */
class GetFriendRequestsUseCase @Inject constructor(
    private val friendRepository: IFriendRepository
) {
    /**
     * Unlike the suspend use cases, this is not a suspend function; callers get
     * observeFriendRequests' return value unchanged, and page defaults to 1 with pageSize 20.
     */
    operator fun invoke(tenantId: Long, userId: Long, page: Int = 1, pageSize: Int = 20) =
        friendRepository.observeFriendRequests(tenantId, userId, page, pageSize)
}

/*
 * Lists a user's friends within a tenant, passing both ids to the repository.
 */
package com.garvira.zone.app.domain.usecase.friend

import com.garvira.zone.app.domain.repository.IFriendRepository
import javax.inject.Inject

/**
 * 监听好友列表 UseCase。
 */
class GetFriendsUseCase @Inject constructor(
    private val friendRepository: IFriendRepository
) {
    /**
     * Not a suspend function, so it can be called anywhere; it returns observeFriends' value
     * unchanged.
     */
    operator fun invoke(tenantId: Long, userId: Long) =
        friendRepository.observeFriends(tenantId, userId)
}

/*
 * Accepts a friend request by handing its id straight to the injected friend repository.
 */
package com.garvira.zone.app.domain.usecase.friend

import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.domain.repository.IFriendRepository
import javax.inject.Inject

/**
 * 接受好友请求 UseCase。
 */
class AcceptFriendRequestUseCase @Inject constructor(
    private val friendRepository: IFriendRepository
) {
    /**
     * The repository's Result, success or failure, comes back unchanged; nothing is checked here.
     */
    suspend operator fun invoke(requestId: Long): Result<Friend> {
        return friendRepository.acceptFriendRequest(requestId)
    }
}

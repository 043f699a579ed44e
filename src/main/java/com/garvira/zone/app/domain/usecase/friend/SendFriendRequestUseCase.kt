/*
 * Sends a friend request to another user, with an optional message, through the repository.
 */
package com.garvira.zone.app.domain.usecase.friend

import com.garvira.zone.app.domain.model.FriendRequest
import com.garvira.zone.app.domain.repository.IFriendRepository
import javax.inject.Inject

/**
 * 发送好友请求 UseCase。
 */
class SendFriendRequestUseCase @Inject constructor(
    private val friendRepository: IFriendRepository
) {
    /**
     * The message may be null and is passed on unchanged, as is the repository's Result, so any
     * validation lies outside this class.
     */
    suspend operator fun invoke(toUserId: Long, message: String?): Result<FriendRequest> {
        return friendRepository.sendFriendRequest(toUserId, message)
    }
}

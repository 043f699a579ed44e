/*
 * Rejects a friend request by handing its id straight to the injected friend repository.
 */
package com.garvira.zone.app.domain.usecase.friend

import com.garvira.zone.app.domain.repository.IFriendRepository
import javax.inject.Inject

/**
 * 拒绝好友请求 UseCase。
 */
class RejectFriendRequestUseCase @Inject constructor(
    private val friendRepository: IFriendRepository
) {
    /**
     * The repository's Result is returned as it is, with no checks or error mapping.
     */
    suspend operator fun invoke(requestId: Long): Result<Unit> {
        return friendRepository.rejectFriendRequest(requestId)
    }
}

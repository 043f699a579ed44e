/*
 * Unblocks a friend by handing the friend id straight to the injected friend repository.
 */
package com.garvira.zone.app.domain.usecase.friend

import com.garvira.zone.app.domain.repository.IFriendRepository
import javax.inject.Inject

/**
 * 解除屏蔽好友 UseCase。
 */
class UnblockFriendUseCase @Inject constructor(
    private val friendRepository: IFriendRepository
) {
    /**
     * The repository's Result is returned as it is, with no checks or error mapping.
     */
    suspend operator fun invoke(friendId: Long): Result<Unit> {
        return friendRepository.unblockFriend(friendId)
    }
}

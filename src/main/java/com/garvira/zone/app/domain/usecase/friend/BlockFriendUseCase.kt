/*
 * Blocks a friend by handing the friend id straight to the injected friend repository.
 */
package com.garvira.zone.app.domain.usecase.friend

import com.garvira.zone.app.domain.repository.IFriendRepository
import javax.inject.Inject

/**
 * 屏蔽好友 UseCase。
 */
class BlockFriendUseCase @Inject constructor(
    private val friendRepository: IFriendRepository
) {
    /**
     * The repository's Result is returned as it is, with no checks or error mapping.
     */
    suspend operator fun invoke(friendId: Long): Result<Unit> {
        return friendRepository.blockFriend(friendId)
    }
}

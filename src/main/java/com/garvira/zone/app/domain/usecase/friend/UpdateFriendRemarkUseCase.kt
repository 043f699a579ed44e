/*
 * Changes the remark on a friend by passing the id and new text to the repository.
 */
package com.garvira.zone.app.domain.usecase.friend

import com.garvira.zone.app.domain.repository.IFriendRepository
import javax.inject.Inject

/**
 * 更新好友备注 UseCase。
 */
class UpdateFriendRemarkUseCase @Inject constructor(
    private val friendRepository: IFriendRepository
) {
    /**
     * The remark is not null but is otherwise passed on unchecked, so an empty string reaches the
     * repository as it is.
     */
    suspend operator fun invoke(friendId: Long, remark: String): Result<Unit> {
        return friendRepository.updateRemark(friendId, remark)
    }
}

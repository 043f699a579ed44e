/*
 * Hands a group ownership transfer to the group repository as one suspend call.
 */
package com.garvira.zone.app.domain.usecase.group

import com.garvira.zone.app.domain.repository.IGroupRepository
import javax.inject.Inject
import kotlin.Result
import kotlin.Unit

/**
 * 转让群主用例
 */
class TransferOwnerUseCase @Inject constructor(
    private val repository: IGroupRepository
) {
    /**
     * newOwnerId is passed through unchecked, and the repository's Result is returned as is.
     */
    suspend operator fun invoke(groupId: Long, newOwnerId: Long): Result<Unit> {
        return repository.transferOwner(groupId, newOwnerId)
    }
}

/*
 * Asks the repository to join a group with an optional message, and returns the repository's
 * GroupJoinRequest wrapped in its Result.
 */
package com.garvira.zone.app.domain.usecase.group

import com.garvira.zone.app.domain.model.GroupJoinRequest
import com.garvira.zone.app.domain.repository.IGroupRepository
import javax.inject.Inject

class JoinGroupUseCase @Inject constructor(
    private val repository: IGroupRepository
) {
    suspend operator fun invoke(groupId: Long, message: String?): Result<GroupJoinRequest> {
        return repository.joinGroup(groupId, message)
    }
}

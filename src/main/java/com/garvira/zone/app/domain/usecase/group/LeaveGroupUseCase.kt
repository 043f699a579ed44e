/*
 * Hands leaving a group, known only by its id, to the repository and returns the Result it yields.
 */
package com.garvira.zone.app.domain.usecase.group

import com.garvira.zone.app.domain.repository.IGroupRepository
import javax.inject.Inject

class LeaveGroupUseCase @Inject constructor(
    private val repository: IGroupRepository
) {
    suspend operator fun invoke(groupId: Long): Result<Unit> =
        repository.leaveGroup(groupId)
}

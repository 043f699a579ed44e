/*
 * Sends one group id and a list of user ids to the repository's invite call in a single request,
 * returning its Result untouched.
 */
package com.garvira.zone.app.domain.usecase.group

import com.garvira.zone.app.domain.repository.IGroupRepository
import javax.inject.Inject

class InviteMembersUseCase @Inject constructor(
    private val repository: IGroupRepository
) {
    suspend operator fun invoke(groupId: Long, userIds: List<Long>): Result<Unit> {
        return repository.inviteToGroup(groupId, userIds)
    }
}

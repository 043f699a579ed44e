/*
 * Loads a group's join requests through the group repository as a single list with no paging, and
 * returns its Result unchanged.
 */
package com.garvira.zone.app.domain.usecase.group

import com.garvira.zone.app.domain.model.GroupJoinRequest
import com.garvira.zone.app.domain.repository.IGroupRepository
import javax.inject.Inject

class GetJoinRequestsUseCase @Inject constructor(
    private val repository: IGroupRepository
) {
    suspend operator fun invoke(groupId: Long): Result<List<GroupJoinRequest>> =
        repository.getJoinRequests(groupId)
}

/*
 * Dismisses a group by id through the group repository, whose Result of Unit reports only success
 * or failure.
 */
package com.garvira.zone.app.domain.usecase.group

import com.garvira.zone.app.domain.repository.IGroupRepository
import javax.inject.Inject

class DismissGroupUseCase @Inject constructor(
    private val repository: IGroupRepository
) {
    suspend operator fun invoke(groupId: Long): Result<Unit> =
        repository.dismissGroup(groupId)
}

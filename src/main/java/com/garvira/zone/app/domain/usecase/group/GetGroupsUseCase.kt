package com.garvira.zone.app.domain.usecase.group

import com.garvira.zone.app.domain.repository.IGroupRepository
import javax.inject.Inject

/**
 * Not suspend: callers get the stream itself, not a one-shot Result.
 */
class GetGroupsUseCase @Inject constructor(
    private val repository: IGroupRepository
) {
    // Returns the repository's observable stream of the user's groups in the tenant
    operator fun invoke(tenantId: Long, userId: Long) =
        repository.observeMyGroups(tenantId, userId)
}

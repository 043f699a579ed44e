package com.garvira.zone.app.domain.usecase.group

import com.garvira.zone.app.domain.repository.IGroupRepository
import com.garvira.zone.app.domain.model.Group
import javax.inject.Inject
import kotlinx.coroutines.flow.first

/**
 * Not suspend: callers get the stream itself, not a one-shot Result.
 */
class GetGroupsUseCase @Inject constructor(
    private val repository: IGroupRepository
) {
    // Returns the user's groups in the tenant: the first list the repository's stream emits
    // (after its remote sync)
    suspend operator fun invoke(tenantId: Long, userId: Long): List<Group> =
        repository.observeMyGroups(tenantId, userId).first()
}

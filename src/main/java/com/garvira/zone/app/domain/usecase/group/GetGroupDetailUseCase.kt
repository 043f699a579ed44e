package com.garvira.zone.app.domain.usecase.group

import com.garvira.zone.app.domain.repository.IGroupRepository
import javax.inject.Inject

/**
 * Unlike the one-shot use cases, this is not suspend and returns no Result.
 */
class GetGroupDetailUseCase @Inject constructor(
    private val repository: IGroupRepository
) {
    // Returns the repository's observable stream for the group
    operator fun invoke(groupId: Long) = repository.observeGroup(groupId)
}

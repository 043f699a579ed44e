/*
 * Passes a group id and a user id to the repository's kickMember call and returns its Result
 * untouched.
 */
package com.garvira.zone.app.domain.usecase.group

import com.garvira.zone.app.domain.repository.IGroupRepository
import javax.inject.Inject

class KickMemberUseCase @Inject constructor(
    private val repository: IGroupRepository
) {
    suspend operator fun invoke(groupId: Long, userId: Long): Result<Unit> {
        return repository.kickMember(groupId, userId)
    }
}

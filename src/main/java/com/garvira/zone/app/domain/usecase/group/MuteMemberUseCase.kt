/*
 * Forwards muting or unmuting one member of one group to the repository and returns its Result
 * unchanged.
 */
package com.garvira.zone.app.domain.usecase.group

import com.garvira.zone.app.domain.repository.IGroupRepository
import javax.inject.Inject

class MuteMemberUseCase @Inject constructor(
    private val repository: IGroupRepository
) {
    /**
     * mutedUntil defaults to null, so callers can leave it out, and it is passed through whatever
     * isMuted holds.
     */
    suspend operator fun invoke(
        groupId: Long,
        userId: Long,
        isMuted: Boolean,
        mutedUntil: Long? = null,
    ): Result<Unit> {
        return repository.muteMember(groupId, userId, isMuted, mutedUntil)
    }
}

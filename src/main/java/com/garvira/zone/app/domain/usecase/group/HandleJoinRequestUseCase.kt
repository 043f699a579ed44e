/*
 * Settles one join request by passing its id to the group repository, choosing the call from a
 * flag and returning that call's Result unchanged.
 */
package com.garvira.zone.app.domain.usecase.group

import com.garvira.zone.app.domain.repository.IGroupRepository
import javax.inject.Inject

class HandleJoinRequestUseCase @Inject constructor(
    private val repository: IGroupRepository
) {
    suspend operator fun invoke(requestId: Long, accept: Boolean): Result<Unit> {
        // When accept is true the request goes to acceptJoinRequest; when false it goes to
        // rejectJoinRequest.
        return if (accept) {
            repository.acceptJoinRequest(requestId)
        } else {
            repository.rejectJoinRequest(requestId)
        }
    }
}

/*
 * Deletes one file from a group through the group repository; the Result carries Unit, so callers
 * learn only whether it worked.
 */
package com.garvira.zone.app.domain.usecase.group

import com.garvira.zone.app.domain.repository.IGroupRepository
import javax.inject.Inject

class DeleteGroupFileUseCase @Inject constructor(
    private val repository: IGroupRepository
) {
    suspend operator fun invoke(groupId: Long, fileId: Long): Result<Unit> =
        repository.deleteGroupFile(groupId, fileId)
}

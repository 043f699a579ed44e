/*
 * Exposes the repository's announcement-read call as an invokable use case.
 */
package com.garvira.zone.app.domain.usecase.group

import com.garvira.zone.app.domain.repository.IGroupRepository
import javax.inject.Inject

/**
 * Mark a group announcement as read.
 */
class MarkAnnouncementReadUseCase @Inject constructor(
    private val repository: IGroupRepository
) {
    /**
     * Only the group id is passed; no announcement id or user id is given here.
     */
    suspend operator fun invoke(groupId: Long): Result<Unit> =
        repository.markAnnouncementAsRead(groupId)
}

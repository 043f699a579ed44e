/*
 * Creates a group announcement by handing the group id and text to the injected group repository
 * and returning its Result unchanged.
 */
package com.garvira.zone.app.domain.usecase.group

import com.garvira.zone.app.domain.model.GroupAnnouncement
import com.garvira.zone.app.domain.repository.IGroupRepository
import javax.inject.Inject

class CreateAnnouncementUseCase @Inject constructor(
    private val repository: IGroupRepository
) {
    /**
     * Content is passed on exactly as given; this layer does no checks of its own.
     */
    suspend operator fun invoke(groupId: Long, content: String): Result<GroupAnnouncement> =
        repository.createAnnouncement(groupId, content)
}

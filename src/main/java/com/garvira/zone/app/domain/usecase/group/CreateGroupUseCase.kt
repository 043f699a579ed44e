/*
 * Creates a group by forwarding the name, member ids, avatar and description to the group
 * repository, returning its Result as is.
 */
package com.garvira.zone.app.domain.usecase.group

import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.domain.repository.IGroupRepository
import javax.inject.Inject

// 创建群聊
class CreateGroupUseCase @Inject constructor(
    private val groupRepository: IGroupRepository
) {
    /**
     * Avatar and description default to null when callers leave them out.
     */
    suspend operator fun invoke(
        name: String,
        memberIds: List<Long>,
        avatar: String? = null,
        description: String? = null
    ): Result<Group> =
        groupRepository.createGroup(name, memberIds, avatar, description)
}

/*
 * Fetches one page of group members through the group repository, defaulting to page 1 and the
 * page size defined in this file.
 */
package com.garvira.zone.app.domain.usecase.group

import com.garvira.zone.app.domain.model.GroupMembersPage
import com.garvira.zone.app.domain.repository.IGroupRepository
import javax.inject.Inject

/**
 * Default page size for member queries, used whenever callers pass no pageSize of their own.
 */
private const val GROUP_MEMBER_PAGE_SIZE = 99

// 查询群成员
class GetGroupMembersUseCase @Inject constructor(
    private val groupRepository: IGroupRepository
) {
    suspend operator fun invoke(
        groupId: Long,
        page: Int = 1,
        pageSize: Int = GROUP_MEMBER_PAGE_SIZE
    ): Result<GroupMembersPage> =
        groupRepository.getGroupMembers(groupId, page, pageSize)
}

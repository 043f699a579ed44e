/*
 * Fetches one page of a group's files through the group repository, passing the paging values and
 * optional filters on unchanged.
 */
package com.garvira.zone.app.domain.usecase.group

import com.garvira.zone.app.domain.model.GroupFile
import com.garvira.zone.app.domain.repository.IGroupRepository
import javax.inject.Inject

class GetGroupFilesUseCase @Inject constructor(
    private val repository: IGroupRepository
) {
    /**
     * The defaults ask for page 1 with 20 items, and keyword and type stay null unless callers
     * supply them.
     */
    suspend operator fun invoke(
        groupId: Long,
        page: Int = 1,
        pageSize: Int = 20,
        keyword: String? = null,
        type: String? = null
    ): Result<List<GroupFile>> = repository.getGroupFiles(groupId, page, pageSize, keyword, type)
}

/*
 * Runs a keyword search for groups within one tenant through the repository and returns the
 * matching groups in a Result.
 */
package com.garvira.zone.app.domain.usecase.group

import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.domain.repository.IGroupRepository
import javax.inject.Inject

class SearchGroupsUseCase @Inject constructor(
    private val repository: IGroupRepository
) {
    suspend operator fun invoke(keyword: String, tenantId: Long): Result<List<Group>> {
        // The keyword is passed exactly as given, so an empty or padded string reaches the
        // repository unchanged.
        return repository.searchGroups(keyword = keyword, tenantId = tenantId)
    }
}

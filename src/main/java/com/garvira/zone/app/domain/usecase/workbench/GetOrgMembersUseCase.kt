/*
 * Loads the member list through the injected workbench repository's getOrgMembers, adding no
 * parameters, filtering or handling of the returned Result.
 */
package com.garvira.zone.app.domain.usecase.workbench

import com.garvira.zone.app.domain.model.OrgMember
import com.garvira.zone.app.domain.repository.IWorkBenchRepository
import javax.inject.Inject

class GetOrgMembersUseCase @Inject constructor(
    private val repository: IWorkBenchRepository
) {
    suspend operator fun invoke(): Result<List<OrgMember>> = repository.getOrgMembers()
}

/*
 * Forwards granting or revoking admin rights for one group member to the group repository.
 */
package com.garvira.zone.app.domain.usecase.group

import com.garvira.zone.app.domain.repository.IGroupRepository
import javax.inject.Inject
import kotlin.Result
import kotlin.Unit

/**
 * 设置/取消管理员用例
 */
class SetAdminUseCase @Inject constructor(
    private val repository: IGroupRepository
) {
    /**
     * Nothing is validated here, and the repository's Result is returned unchanged.
     */
    suspend operator fun invoke(groupId: Long, userId: Long, isAdmin: Boolean): Result<Unit> {
        return repository.setAdmin(groupId, userId, isAdmin)
    }
}

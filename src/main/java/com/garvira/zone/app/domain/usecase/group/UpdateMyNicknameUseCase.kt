/*
 * Forwards a nickname change for one group to the group repository.
 */
package com.garvira.zone.app.domain.usecase.group

import com.garvira.zone.app.domain.repository.IGroupRepository
import javax.inject.Inject
import kotlin.Result
import kotlin.Unit

/**
 * 更新我的群昵称用例
 */
class UpdateMyNicknameUseCase @Inject constructor(
    private val repository: IGroupRepository
) {
    /**
     * nickname is passed through unchecked, so empty or very long values reach the repository as
     * given.
     */
    suspend operator fun invoke(groupId: Long, nickname: String): Result<Unit> {
        return repository.updateMyNickname(groupId, nickname)
    }
}

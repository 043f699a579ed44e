/*
 * Forwards a partial update of one group's settings to the group repository and returns its Group
 * result.
 */
package com.garvira.zone.app.domain.usecase.group

import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.domain.repository.IGroupRepository
import javax.inject.Inject
import kotlin.Result

/**
 * 更新群组设置用例
 */
class UpdateGroupUseCase @Inject constructor(
    private val repository: IGroupRepository
) {
    /**
     * Every setting defaults to null, so callers can name only the fields they change, for example
     * invoke(id, allMute = true).
     */
    suspend operator fun invoke(
        groupId: Long,
        name: String? = null,
        avatar: String? = null,
        description: String? = null,
        allMute: Boolean? = null,
        inviteVerification: Boolean? = null,
        allowMemberInvite: Boolean? = null,
        privateChatEnabled: Boolean? = null,
        allowMemberChangeNickname: Boolean? = null,
        allowMemberUploadFile: Boolean? = null,
        showMemberRole: Boolean? = null
    ): Result<Group> {
        // Arguments are passed by position, so their order must match updateGroup's parameter list
        // exactly.
        return repository.updateGroup(
            groupId, name, avatar, description, allMute,
            inviteVerification, allowMemberInvite, privateChatEnabled,
            allowMemberChangeNickname, allowMemberUploadFile, showMemberRole
        )
    }
}

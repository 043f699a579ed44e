package app.profile.ui

import com.garvira.zone.app.domain.model.AuthInfo
import com.garvira.zone.app.presentation.profile.EditProfileViewModel

import app.core.FlowUtils

/**
 * 编辑资料页：读取当前租户的会话列表并写入界面状态。
 */
suspend fun EditProfileJob(
    editProfileViewModel: EditProfileViewModel
) {
    val authInfoFlow = FlowUtils.adaptFlow(editProfileViewModel.authRepository.observeAuthInfo())
    // The cast throws if the first auth value is null or not AuthInfo.
    val tenantId = (FlowUtils.awaitValue(authInfoFlow) as AuthInfo).tenant.id

    val conversations = FlowUtils.awaitValue(
        editProfileViewModel.conversationRepository.observeConversations(tenantId)
    )
    val stateFlow = editProfileViewModel.state
    // The retrying compare-and-set keeps concurrent state edits. This also sets isSaving to true.
    do {
        val current = stateFlow.value
    } while (!stateFlow.compareAndSet(current, current.copy(allConversations = conversations, isSaving = true)))
}

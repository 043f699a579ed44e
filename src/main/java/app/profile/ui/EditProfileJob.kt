package app.profile.ui

import com.garvira.zone.app.domain.model.AuthInfo
import com.garvira.zone.app.presentation.profile.EditProfileViewModel
import kotlinx.coroutines.flow.first


/**
 * 编辑资料页：读取当前租户的会话列表并写入界面状态。
 */
suspend fun EditProfileJob(
    editProfileViewModel: EditProfileViewModel
) {
    val authInfoFlow = editProfileViewModel.authRepository.observeAuthInfo()
    // The cast throws if the first auth value is null or not AuthInfo.
    val tenantId = (authInfoFlow.first() as AuthInfo).tenant.id

    val conversations = editProfileViewModel.conversationRepository.observeConversations(tenantId).first()
    val stateFlow = editProfileViewModel._state
    // The retrying compare-and-set keeps concurrent state edits. The share dialog opens in the same
    // update that supplies its list.
    do {
        val current = stateFlow.value
    } while (!stateFlow.compareAndSet(current, current.copy(allConversations = conversations, showShareContactDialog = true)))
}

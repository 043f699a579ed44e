/*
 * Copies each group emitted by the view model's currentGroup flow into separate Compose states,
 * one for each field a group screen shows. Every emission overwrites all six states together and
 * clears the error, so a fresh group discards any earlier error message. invoke returns only when
 * the flow completes or the coroutine is cancelled.
 */
package app.group.ui

import androidx.compose.runtime.MutableState
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.domain.model.GroupInvite
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.GroupSettings
import com.garvira.zone.app.presentation.group.GroupViewModel

internal class CollectGroupStateAction(
    private val viewModel: GroupViewModel,
    private val nicknameState: MutableState<String>,
    private val groupState: MutableState<Group?>,
    private val settingsState: MutableState<GroupSettings?>,
    private val membersState: MutableState<List<GroupMember>>,
    private val inviteState: MutableState<GroupInvite?>,
    private val errorState: MutableState<String?>
) {
    suspend operator fun invoke() {
        viewModel.currentGroup.collect { group ->
            nicknameState.value = group?.myNickname.orEmpty()
            groupState.value = group
            settingsState.value = group?.settings
            membersState.value = group?.members.orEmpty()
            inviteState.value = group?.inviteInfo
            errorState.value = null
        }
    }
}

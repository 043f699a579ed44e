/*
 * Routes one untyped value to a group action by kind: kinds 0 to 6 write a Boolean member setting
 * under a fixed key, 7 and 8 upload a Uri as the group background, and any other kind invites the
 * users in a ContactSelection list. The caller must pass a value whose type matches kind, or the
 * cast throws ClassCastException.
 */
package app.group.ui

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.launch

class GroupSettingHandler(
    private val viewModel: GroupViewModel,
    private val groupId: Long,
    private val kind: Int,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?) {
        when (kind) {
            0 -> viewModel.setMemberSetting(groupId, "requireApproval", o as Boolean)
            1 -> viewModel.setMemberSetting(groupId, "allowMemberInvite", o as Boolean)
            2 -> viewModel.setMemberSetting(groupId, "allowPrivateChat", o as Boolean)
            3 -> viewModel.setMemberSetting(groupId, "allowMemberChangeNickname", o as Boolean)
            4 -> viewModel.setMemberSetting(groupId, "allowMemberUploadFile", o as Boolean)
            5 -> viewModel.setMemberSetting(groupId, "showMemberRole", o as Boolean)
            6 -> viewModel.setMemberSetting(groupId, "muteAll", o as Boolean)
            7 -> launchUriUpload(o as Uri)
            8 -> launchUriUpload(o as Uri)
            else -> {
                val selected = o as List<ContactSelection>
                // An empty selection sends no invite call at all.
                if (selected.isNotEmpty()) {
                    val userIds = selected.map { it.userId }
                    viewModel.inviteMembers(groupId, userIds)
                }
            }
        }
    }

    private fun launchUriUpload(uri: Uri) {
        val uriString = uri.toString()
        // Runs in viewModelScope, so the upload is tied to the view model's lifetime rather than
        // the caller's.
        viewModel.viewModelScope.launch {
            viewModel.uploadGroupBackground(groupId, uriString)
        }
    }
}

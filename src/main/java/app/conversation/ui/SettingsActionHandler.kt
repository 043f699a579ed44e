/*
 * Routes one settings UI event by its action code: code 0 takes a Boolean switch value, and every
 * other code takes text and edits the announcement, remark, group name or group description. Each
 * text path closes the dialog held in dialogState, reads the current conversation from the
 * settings UI state and launches the matching job in the view model's scope. It skips silently
 * when the conversation or the needed id is null. Group name and description edits first check
 * management permission and, without it, only set the permission error in the UI state.
 */
package app.conversation.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class SettingsActionHandler(
    private val viewModel: ConversationSettingsViewModel,
    private val dialogState: MutableState<Boolean>,
    private val action: Int
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (action) {
            // 0: 开关切换；开启时弹出对话框，关闭时直接通知 ViewModel
            0 -> {
                // The cast throws unless value is a Boolean; switching on only opens the dialog
                // here.
                if (value as Boolean) {
                    dialogState.value = true
                } else {
                    viewModel.onSwitchTurnedOff()
                }
            }
            else -> handleText(value as String)
        }
    }

    // 1: 群公告；2: 备注；3: 群名称；其他: 群描述
    private fun handleText(text: String) {
        // Reached with the text cast in invoke, which throws for any non-String value.
        when (action) {
            1 -> {
                // Blank input returns early and leaves the dialog open, unlike the other text
                // actions, which close it first.
                if (text.isNotBlank()) {
                    dialogState.value = false
                    val conversation = viewModel._uiState.value.conversation
                    if (conversation != null) {
                        val groupId = conversation.groupId
                        if (groupId != null) {
                            // The text is trimmed after the blank check, so "  hi " publishes
                            // "hi".
                            val content = text.trim()
                            if (content.isNotBlank()) {
                                viewModel.viewModelScope.launch {
                                    PublishAnnouncementCoroutine(viewModel, groupId, content).run()
                                }
                            }
                        }
                    }
                }
            }

            2 -> {
                dialogState.value = false
                val conversation = viewModel._uiState.value.conversation
                if (conversation != null) {
                    val peerUserId = conversation.peerUserId
                    if (peerUserId != null) {
                        // An empty remark is still sent. For example, input "   " trims to "", so
                        // displayName falls back to the non-blank friend name or else the
                        // conversation title.
                        val remark = text.trim()
                        val currentName = viewModel._uiState.value.friendDisplayName
                            ?.takeIf { it.isNotBlank() }
                            ?: conversation.title
                        // 备注为空时回退到当前显示名称
                        val displayName = remark.takeIf { it.isNotBlank() } ?: currentName
                        viewModel.viewModelScope.launch {
                            updateRemarkCoroutine(viewModel, peerUserId, remark, conversation, displayName)
                        }
                    }
                }
            }

            3 -> {
                // The dialog closes before the blank check, so blank input just dismisses it with
                // no change.
                dialogState.value = false
                if (text.isNotBlank()) {
                    val state = viewModel._uiState.value
                    if (!ConversationSettingsViewModel.hasManagePermission(state)) {
                        viewModel._uiState.update {
                            it.copy(
                                error = "\u4ec5\u7fa4\u4e3b\u6216\u7ba1\u7406\u5458\u53ef\u4fee\u6539\u7fa4\u8d44\u6599"
                            )
                        }
                    } else {
                        val conversation = state.conversation
                        if (conversation != null) {
                            val groupId = conversation.groupId
                            if (groupId != null) {
                                val name = text.trim()
                                if (name.isNotBlank()) {
                                    viewModel.viewModelScope.launch {
                                        UpdateGroupNameCoroutine(viewModel, groupId, name, conversation)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                // Unlike the name path, the text is neither trimmed nor checked for blank, so an
                // empty description is passed through as given.
                dialogState.value = false
                val state = viewModel._uiState.value
                if (!ConversationSettingsViewModel.hasManagePermission(state)) {
                    viewModel._uiState.update {
                        it.copy(
                            error = "\u4ec5\u7fa4\u4e3b\u6216\u7ba1\u7406\u5458\u53ef\u4fee\u6539\u7fa4\u8d44\u6599"
                        )
                    }
                } else {
                    val conversation = state.conversation
                    if (conversation != null) {
                        val groupId = conversation.groupId
                        if (groupId != null) {
                            viewModel.viewModelScope.launch {
                                UpdateGroupDescriptionCoroutine(viewModel, groupId, text).run()
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Clears both flags first, then suspends while a snackbar says only the group owner or an admin
 * may edit group info.
 */
package app.conversation.ui

import androidx.compose.runtime.MutableState

suspend fun GroupAdminSnackbarAction(
    snackbarHostState: androidx.compose.material3.SnackbarHostState,
    isSending: MutableState<Boolean>,
    isPending: MutableState<Boolean>
) {
    isSending.value = false
    isPending.value = false
    snackbarHostState.showSnackbar(message = "仅群主或管理员可修改群资料")
}

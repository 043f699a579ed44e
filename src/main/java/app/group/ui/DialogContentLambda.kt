/*
 * Composable that passes every parameter unchanged to CreateGroupUi.createGroupSheetContent, so
 * callers get the group sheet content with its title, message, enabled flag, hint and callbacks.
 */
package app.group.ui

import androidx.compose.runtime.Composable

@Composable
fun DialogContentLambda(
    title: String,
    message: String,
    isEnabled: Boolean,
    hint: String,
    onValueChange: (String) -> Unit,
    onSelect: (Long) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    CreateGroupUi.createGroupSheetContent(
        title = title,
        message = message,
        isEnabled = isEnabled,
        hint = hint,
        onValueChange = onValueChange,
        onSelect = onSelect,
        onConfirm = onConfirm,
        onDismiss = onDismiss
    )
}

/*
 * Declares a composable that hands its twelve parameters straight to ContactMultiSelectScreen,
 * adding no state or logic of its own.
 */
package app.group.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.garvira.zone.app.presentation.friends.FriendViewModel

/**
 * Arguments are passed by position, so both signatures must keep the same order; swapping
 * same-typed parameters such as title and subtitle would still compile.
 */
@Composable
fun FriendSelectionContent(
    title: String,
    subtitle: String,
    onDismiss: () -> Unit,
    onConfirm: (Set<Long>) -> Unit,
    modifier: Modifier,
    excludedIds: List<Long>,
    initialSelectedIds: Set<Long>,
    confirmText: String,
    searchHint: String,
    singleSelect: Boolean,
    emptyText: String,
    viewModel: FriendViewModel
) {
    // Forwards every argument unchanged to the contact multi-select screen
    ContactMultiSelectScreen(
        title,
        subtitle,
        onDismiss,
        onConfirm,
        modifier,
        excludedIds,
        initialSelectedIds,
        confirmText,
        searchHint,
        singleSelect,
        emptyText,
        viewModel
    )
}

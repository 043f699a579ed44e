/*
 * Holds everything the timeline screen needs and draws it as a full-size `LazyColumn`. `invoke`
 * builds the list content once through `TimelineListContent`, passing the UI state, the painter
 * and all callbacks, and `remember` reuses that content across recompositions. The scroll position
 * lives in the caller's `listState`, and `bottomPadding` becomes the list's bottom content
 * padding.
 */
package app.moments.friends

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import app.moments.MomentsUiState

/**
 * Instances are plain holders; nothing here copies or changes `uiState`, and each callback is only
 * handed on to `TimelineListContent`.
 */
internal class TimelineContent(
    private val bottomPadding: Dp,
    private val listState: LazyListState,
    private val painter: Painter,
    private val uiState: MomentsUiState,
    private val onLoadMore: () -> Unit,
    private val onRefresh: () -> Unit,
    private val onBackClick: () -> Unit,
    private val onItemClick: (Any?) -> Unit,
    private val onItemLongClick: (Any?) -> Unit,
    private val onAcceptClick: (Any?) -> Unit,
    private val onRejectClick: (Any?) -> Unit,
    private val onMenuAction: (Any?, Any?) -> Unit,
    private val onDeleteClick: (Any?, Any?) -> Unit,
    private val onConfirm: (Any?, Any?) -> Unit,
    private val onSearchChange: (String) -> Unit,
    private val onTextChange: (String) -> Unit,
    private val onSelect: (String) -> Unit,
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // The list-content lambda is rebuilt only when one of these keys changes. Callers that
        // pass new lambda instances on every recomposition force a rebuild each time. bottomPadding
        // and listState are not keys because they go to LazyColumn directly.
        val content = remember(
            painter, uiState, onLoadMore, onRefresh, onBackClick, onItemClick, onItemLongClick,
            onAcceptClick, onRejectClick, onMenuAction, onDeleteClick, onConfirm,
            onSearchChange, onTextChange, onSelect, onDismiss
        ) {
            // Arguments go in the order state, painter, then callbacks, which differs from the key
            // order above. The result serves as the `LazyColumn` content block.
            TimelineListContent(
                uiState, painter, onLoadMore, onRefresh, onBackClick, onItemClick, onItemLongClick,
                onAcceptClick, onRejectClick, onMenuAction, onDeleteClick, onConfirm,
                onSearchChange, onTextChange, onSelect, onDismiss
            )
        }
        // The bottom padding is added inside the scrolled content after the last item, so the list
        // still fills the whole size while the last item can scroll above that gap.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(bottom = bottomPadding),
            content = content
        )
    }
}

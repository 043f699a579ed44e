/*
 * Two composables share one name and each forwards to a single other composable. The first maps
 * search bar state and callbacks onto ChatSearchBar. The second passes an attachment and its five
 * actions unchanged to fileViewerDialog. Neither holds state of its own, so all behaviour lives in
 * the callees.
 */
package chat.components

import androidx.compose.runtime.Composable
import app.core.Attachment
import com.garvira.zone.app.data.remote.dto.SearchMsgType

/**
 * Shares its name with the overload below and differs only by parameters; this one forwards every
 * argument unchanged to ChatSearchBar.
 */
@Composable
@Suppress("ComposableNaming")
fun SearchResultContent(
    searchQuery: String,
    selectedType: SearchMsgType,
    onQueryChange: (String) -> Unit,
    onTypeChange: (SearchMsgType) -> Unit,
    onClearClick: () -> Unit,
    onBackClick: () -> Unit,
) {
    // The names change on the way through: onClearClick is wired to onSearch and onBackClick to
    // onClose.
    ChatSearchBar(
        keyword = searchQuery,
        msgType = selectedType,
        onKeywordChange = onQueryChange,
        onMsgTypeChange = onTypeChange,
        onSearch = onClearClick,
        onClose = onBackClick,
    )
}

@Composable
@Suppress("ComposableNaming")
fun SearchResultContent(
    attachment: Attachment,
    onSaveAsAction: () -> Unit,
    onSaveAction: () -> Unit,
    onDismissRequest: () -> Unit,
    onShareAction: () -> Unit,
    onSaveToActivity: () -> Unit,
) {
    fileViewerDialog(
        attachment = attachment,
        onSaveAsAction = onSaveAsAction,
        onSaveAction = onSaveAction,
        onDismissRequest = onDismissRequest,
        onShareAction = onShareAction,
        onSaveToActivity = onSaveToActivity,
    )
}

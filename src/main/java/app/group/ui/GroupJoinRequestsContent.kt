/*
 * Renders a group's join requests as layers in one full-size box: a centred spinner while loading,
 * and a centred placeholder when the list is empty and nothing is loading. The request rows sit on
 * top of these, with an error snackbar pinned to the bottom. Accept, reject and error dismissal
 * are passed on to the view model.
 */
package app.group.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.garvira.zone.app.presentation.group.GroupJoinRequestsViewModel

@Composable
fun GroupJoinRequestsContent(
    paddingValues: PaddingValues,
    uiState: GroupJoinRequestsUiState,
    viewModel: GroupJoinRequestsViewModel,
) {
    Box(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
        // The spinner does not replace the list. The LazyColumn below is still composed, so rows
        // already in uiState stay visible under the spinner during a reload.
        if (uiState.isLoading) CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))

        // The placeholder needs both an empty list and no loading, so the first fetch shows only
        // the spinner and never the empty message.
        if (uiState.requests.isEmpty() && !uiState.isLoading) Text(
            text = "暂无入群申请",
            modifier = Modifier.align(Alignment.Center),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyLarge,
        )

        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // When id is null, the key falls back to the item's hashCode widened to Long, so rows
            // without an id still get a key that lasts as long as their content is unchanged.
            items(items = uiState.requests, key = { it.id ?: it.hashCode().toLong() }) { request ->
                JoinRequestItem(
                    request,
                    onAccept = { JoinRequestActionLambda(viewModel, 0)(it.id) },
                    onReject = { JoinRequestActionLambda(viewModel, 1)(it.id) }
                )
            }
        }

        // The snackbar stays while error is non-null. Its close button calls clearError, the only
        // way to dismiss it here.
        uiState.error?.let {
            Snackbar(
                modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp),
                action = { TextButton(onClick = viewModel::clearError) { Text("关闭") } },
                content = { Text(it) },
            )
        }
    }
}

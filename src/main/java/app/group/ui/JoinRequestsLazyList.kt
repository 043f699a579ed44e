/*
 * Supplies the item-building body of a LazyColumn as a function object. Each time it runs, it
 * reads the current join requests from uiState and registers one item per request, with keys,
 * content types and item content all resolved by index into that list.
 */
package app.group.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import app.navigation.ComposeLambda
import com.garvira.zone.app.presentation.group.GroupJoinRequestsViewModel

class JoinRequestsLazyList(
    private val uiState: State<GroupJoinRequestsUiState>,
    private val viewModel: GroupJoinRequestsViewModel
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        val requests = uiState.value.requests
        val key = JoinRequestLambdas.KEY
        val contentType = JoinRequestLambdas.CONTENT_TYPE
        // Key and content type are looked up through the request at each index
        scope.items(
            requests.size,
            if (key != null) IndexedItemLambda(requests, 2, key) else null,
            IndexedItemLambda(requests, 3, contentType),
            composableLambdaInstance(-632812321, true, ComposeLambda(3, requests, viewModel))
                as @Composable LazyItemScope.(Int) -> Unit
        )
    }

}

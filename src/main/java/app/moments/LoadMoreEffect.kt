/*
 * Calls the load-more callback when a watched visibility flag is true and the list is in a state
 * that allows another page.
 */
package app.moments

import androidx.compose.runtime.State

class LoadMoreEffect(
    private val canLoad: Boolean,
    private val loading: Boolean,
    private val refreshing: Boolean,
    private val items: List<*>,
    private val onLoadMore: () -> Unit,
    private val isShown: State<Boolean>
) {
    suspend operator fun invoke() {
        // All five checks must pass, so an empty list, an in-flight load or an active refresh
        // never triggers a duplicate request.
        if (isShown.value && canLoad && !loading && !refreshing && items.isNotEmpty()) {
            onLoadMore()
        }
    }

}

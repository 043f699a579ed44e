/*
 * Fills a lazy list with one row per daily report from the current UI state, followed by an
 * optional loading row and a closing footer row.
 */
package app.moments

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import app.group.ui.LazyGroupList
import app.chat.ui.LazyItemContent

internal class LazyListItemsBuilder2(
    private val uiState: State<DailyReportUiState>,
    private val itemBuilder: ((Any) -> Any)?
) :
    (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val item: List<DailyReport> = uiState.value.reports
        val keySelector = FieldSelectorLambda.KEY_SELECTOR
        // Keys are supplied only when a key selector exists; with a null key, Compose identifies
        // each row by its position instead.
        val key: ((Int) -> Any)? =
            if (keySelector != null) LazyGroupList(
                item,
                19,
                keySelector
            ) else null
        scope.items(
            item.size,
            key,
            LazyGroupList(item, 20, FieldSelectorLambda.SELECTOR_ONE),
            LazyItemContent(item, 4, itemBuilder)
        )
        if (uiState.value.isLoadingMore) {
            scope.item(content = NavIconContent.loadingItem)
        }
        scope.item(content = NavIconContent.footerItem)
    }
}

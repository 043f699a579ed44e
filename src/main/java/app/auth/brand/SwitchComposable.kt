/*
 * Picks one of eleven composables by an integer kind and renders it with the given modifier, so a
 * single function object can stand for several placeholder and background views.
 */
package app.auth.brand

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.moments.dailyReportEmptyState
import app.moments.CreationIntroDivider
import app.profile.ui.RealNameAuthNotice
import app.group.ui.EmptyGroupsView
import favorites.EmptyFavoritesPlaceholder
import friends.ui.ButtonComposables
import friends.ui.emptyBlockListView
import friends.ui.emptyRequestListView
import friends.ui.emptySearchResultView

class SwitchComposable(
    val modifier: Modifier,
    val changedFlags: Int,
    val defaultFlags: Int,
    val kind: Int,
) : Function2<Composer, Int, Unit> {
    // Shows the composable selected by kind
    override fun invoke(composer: Composer, changed: Int) {
        // Only 0 through 9 are mapped; any other value, negatives included, falls through to
        // RealNameAuthNotice, e.g. kind 12 shows that notice while 5 shows the action buttons.
        when (kind) {
            0 -> loginBackground(modifier)
            1 -> authBackground(modifier)
            2 -> EmptyFavoritesPlaceholder(modifier)
            3 -> emptySearchResultView(modifier)
            4 -> emptyBlockListView(modifier)
            5 -> ButtonComposables.ActionButtons(modifier)
            6 -> emptyRequestListView(modifier)
            7 -> EmptyGroupsView(modifier)
            8 -> dailyReportEmptyState(modifier)
            9 -> CreationIntroDivider(modifier)
            else -> RealNameAuthNotice(modifier)
        }
    }

}

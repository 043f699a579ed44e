/*
 * Callback that first tells the view model to show the sheet, then sets the local sheet flag to
 * true.
 */
package app.moments.friends

import androidx.compose.runtime.MutableState

import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

/**
 * 先通知 viewModel，再把 sheet 状态置为显示。
 */
class ShowSheetAction(
    private val viewModel: FriendsViewModel,
    private val sheetState: MutableState<Boolean>,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        viewModel.showSheet()
        sheetState.value = true
    }
}

/*
 * Refreshes the real-name verification state through the view model, with normalizeAfterDelay set
 * to false.
 */
package app.profile.ui

import com.garvira.zone.app.presentation.profile.RealNameAuthViewModel
import kotlinx.coroutines.CoroutineScope

internal class RealNameAuthRefreshAction(private val viewModel: RealNameAuthViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.refreshRealNameState(normalizeAfterDelay = false)
    }
}

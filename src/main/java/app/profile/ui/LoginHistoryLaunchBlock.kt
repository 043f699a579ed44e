/*
 * A suspend block that launches initialize() in the view model's own scope rather than the passed
 * scope, so it returns at once and the work follows the view model's lifetime.
 */
package app.profile.ui

import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.presentation.profile.LoginHistoryViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LoginHistoryLaunchBlock(
    private val viewModel: LoginHistoryViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.viewModelScope.launch { viewModel.initialize() }
    }
}

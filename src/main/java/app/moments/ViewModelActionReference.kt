/*
 * Turns a view model and an index into a no-argument callback. The index picks both the view-model
 * type it expects and the action to run. A receiver of the wrong type for its index makes the cast
 * throw.
 */
package app.moments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.presentation.moments.GedadaCreationIntroViewModel
import com.garvira.zone.app.presentation.moments.GedadaSimpleCreationViewModel
import com.garvira.zone.app.presentation.moments.MomentsViewModel
import com.garvira.zone.app.presentation.moments.WorkBenchViewModel
import kotlinx.coroutines.launch

// Runs the view-model action bound to the given index.
class ViewModelActionReference(
    private val receiver: ViewModel,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> (receiver as WorkBenchViewModel).loadDailyReports()
            1 -> {
                val viewModel = receiver as GedadaCreationIntroViewModel
                // Launches the job only while the state is not loading.
                if (!viewModel.mutableState.value.isLoading) {
                    // The job runs in viewModelScope, so it is cancelled together with the view
                    // model.
                    viewModel.viewModelScope.launch { MarkSeenStartCreationJob(viewModel)() }
                }
            }
            2 -> (receiver as GedadaSimpleCreationViewModel).loadMoments(refresh = true)
            3 -> {
                val viewModel = receiver as GedadaSimpleCreationViewModel
                val state = viewModel.uiState.value
                // Load-more guard: nothing happens while a refresh or page load is running or once
                // there are no more pages, which avoids duplicate page requests.
                if (!state.isLoading && !state.isLoadingMore && state.hasMore) {
                    viewModel.loadMoments(refresh = false)
                }
            }
            4 -> (receiver as MomentsViewModel).refresh(true)
            else -> {
                val viewModel = receiver as MomentsViewModel
                val state = viewModel.uiState.value
                if (!state.isMeetingsLoading && !state.isMeetingsLoadingMore && state.meetingsHasMore) {
                    viewModel.refresh(false)
                }
            }
        }
    }
}

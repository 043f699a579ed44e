/*
 * Handles two kinds of flow values for FriendsViewModel, chosen by mode. Friend lists are copied
 * into uiState. Each moment realtime event starts a refresh coroutine for its moment id. Events
 * for moments that are neither new nor already known are dropped, and realtimeJobs keeps at most
 * one refresh per id.
 */
package app.moments.friends

import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.data.websocket.MomentRealtimeEvent
import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** mode 为 0 时收集列表更新，否则收集动态实时事件 */
internal class RealtimeEventCollector(
    private val viewModel: FriendsViewModel,
    private val mode: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val list = value as List<Friend>
                viewModel.uiState.update { it.copy(friends = list) }
            }
            else -> {
                val event = value as MomentRealtimeEvent
                val isNewMoment = event is MomentRealtimeEvent.New
                // A moment counts as known if it came in an earlier New event or is present in the
                // current state.
                val momentExists = event.momentId in viewModel.knownMomentIds ||
                    MomentListUpdates.findMoment(viewModel.uiState.value, event.momentId) != null
                if (!isNewMoment && !momentExists) return

                if (event.momentId <= 0L) return

                if (isNewMoment) viewModel.knownMomentIds += event.momentId
                val existingJob = viewModel.realtimeJobs[event.momentId]
                // Cancelling first lets a burst of events for one id end with only the latest
                // refresh running.
                existingJob?.cancel()
                // 同一动态只保留最新一次刷新任务
                val refreshJob = viewModel.viewModelScope.launch {
                    RealtimeMomentRefresh(viewModel, event.momentId).run()
                }
                viewModel.realtimeJobs[event.momentId] = refreshJob
                // A cancelled older job can complete after its successor is stored. For events A
                // then B on id 9, A's handler finds B in the map and leaves it alone.
                refreshJob.invokeOnCompletion {
                    if (viewModel.realtimeJobs[event.momentId] === refreshJob) {
                        viewModel.realtimeJobs.remove(event.momentId)
                    }
                }
            }
        }
    }
}

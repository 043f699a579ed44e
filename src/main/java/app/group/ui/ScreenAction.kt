/*
 * Many screen callbacks are packed into one callable class. The index picks a branch, and that
 * branch casts payload and handler to the exact types it expects. Indexes 0 to 15 run a side
 * effect through performAction, and invoke then yields Unit. Any other index returns a new
 * AddToDictionaryAction instead. The casts are unchecked, so each caller must pair the index with
 * a matching payload and handler; otherwise a ClassCastException is thrown when the action runs.
 */
package app.group.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dictionary.AddToDictionaryAction
import app.errors.Failures
import app.heap.ChatTimeline
import app.heap.ObjectGraph
import app.main.ui.MainTab
import app.moments.DailyReportDraftUi
import app.moments.MeetingToDailyContract
import app.moments.MomentsComponents
import app.moments.friends.FriendsScreenKt
import app.moments.friends.MomentEntry
import app.profile.ui.SubmitFeedbackAction
import app.profile.ui.TeenagerModeSwitchAction
import androidx.navigation.NavController
import com.garvira.zone.app.MainActivity
import com.garvira.zone.app.domain.model.DailyReport
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.domain.model.SystemMessage
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import com.garvira.zone.app.presentation.navigation.WsEventDispatcherViewModel
import com.garvira.zone.app.presentation.profile.FeedbackViewModel
import com.garvira.zone.app.presentation.profile.TeenagerPasswordViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

// Screen callbacks sharing one class; index selects the action.
class ScreenAction(
    private val index: Int,
    private val payload: Any?,
    private val handler: Any?,
) : () -> Any {
    /**
     * Forwards a one-argument function handler to the primary constructor unchanged.
     */
    constructor(index: Int, payload: Any?, handler: Function1<*, *>) : this(index, payload, handler as Any?)

    /**
     * For example, index 3 runs its side effect and returns Unit. Index 16 returns an
     * AddToDictionaryAction built from the payload's timeline and the handler's object graph.
     */
    override operator fun invoke(): Any {
        when (index) {
            in 0..15 -> performAction()
            else -> return AddToDictionaryAction((payload as ChatTimeline).timeline(), (handler as ObjectGraph).`object`.graph)
        }
        return Unit
    }
    fun performAction() {
        when (index) {
            // An empty suggestion list is dropped, and the handler is never called with it.
            0 -> {
                val suggestions = payload as List<*>
                if (suggestions.isNotEmpty()) {
                    @Suppress("UNCHECKED_CAST")
                    (handler as (List<*>) -> Unit).invoke(suggestions)
                }
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                (handler as MutableState<MainTab>).value = payload as MainTab
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                (handler as (DailyReport) -> Unit).invoke(payload as DailyReport)
            }
            // The order matters here: the handler receives false first, and only then is the
            // payload callback run.
            3 -> {
                @Suppress("UNCHECKED_CAST")
                (handler as (Boolean) -> Unit).invoke(false)
                @Suppress("UNCHECKED_CAST")
                (payload as () -> Unit).invoke()
            }
            // Copies the meeting's participants into the handler state.
            4 -> {
                @Suppress("UNCHECKED_CAST")
                (handler as MutableState<List<*>>).value = (payload as MeetingToDailyContract).participants
                val shape = MomentsComponents.cardShape
            }
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val drafts = payload as SnapshotStateList<DailyReportDraftUi>
                // At least one draft is always kept. With one draft nothing is removed; with three
                // drafts, the handler's draft is removed.
                if (drafts.size > 1) {
                    drafts.remove(handler as DailyReportDraftUi)
                }
            }
            // The friends list refresh is started before the handler callback runs.
            6 -> {
                (payload as FriendsViewModel).refresh()
                @Suppress("UNCHECKED_CAST")
                (handler as () -> Unit).invoke()
            }
            7 -> {
                @Suppress("UNCHECKED_CAST")
                (handler as MutableState<Moment?>).value = payload as Moment
                val topBarHeight = FriendsScreenKt.topBarHeight
            }
            8 -> {
                @Suppress("UNCHECKED_CAST")
                (handler as (Any?) -> Unit).invoke((payload as MomentEntry).moment.id)
            }
            // Shows a short success toast, then pops the back stack of the given NavController.
            9 -> {
                Toast.makeText(payload as Context, "反馈成功", Toast.LENGTH_SHORT).show()
                (handler as NavController).popBackStack()
            }
            10 -> {
                val wsEventDispatcherViewModel = payload as WsEventDispatcherViewModel
                wsEventDispatcherViewModel.coreNetworkWebSocketManager.setRealtimeMessageForegroundEnabled(true)
                // The as? cast yields null when the context is not a MainActivity, and in that
                // case the permission request is skipped.
                val activity = (handler as Context) as? MainActivity
                activity?.requestNotificationPermission()
            }
            11 -> Failures.fail(payload)
            12 -> {
                @Suppress("UNCHECKED_CAST")
                (handler as (android.net.Uri) -> Unit).invoke(payload as android.net.Uri)
            }
            13 -> {
                val viewModel = payload as FeedbackViewModel
                @Suppress("UNCHECKED_CAST")
                val onBack = handler as () -> Unit
                val stateFlow = viewModel.state
                val currentState = stateFlow.value
                // A blank content sets an error and submits nothing. While a submission is in
                // progress, the branch returns without launching a second one.
                when {
                    currentState.content.isBlank() -> stateFlow.update { it.copy(error = "请输入问题反馈") }
                    currentState.isSubmitting -> return
                    else -> viewModel.viewModelScope.launch(block = SubmitFeedbackAction(viewModel, currentState, onBack, null))
                }
            }
            14 -> {
                val viewModel = payload as TeenagerPasswordViewModel
                @Suppress("UNCHECKED_CAST")
                val pin = (handler as MutableState<String>).value
                viewModel.viewModelScope.launch(block = TeenagerModeSwitchAction(viewModel, pin, null))
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                (handler as (SystemMessage) -> Unit).invoke(payload as SystemMessage)
            }
        }
    }
}

/*
 * Renders the bottom panel of the daily report screen, which holds a single full-width submit
 * button. The button is disabled while state.value.isSubmitting is true. Taking no taps during
 * submission keeps one report from being sent twice. A tap runs a MomentsActionLambda built from
 * the pending drafts, context, view model and onSubmitted callback.
 */
package app.moments

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Text
import androidx.compose.ui.unit.sp
import com.garvira.zone.app.presentation.moments.WorkBenchViewModel
import app.moments.DailyReportUiState

class SubmitDailyReportContent(
    private val context: Context,
    private val viewModel: WorkBenchViewModel,
    private val onSubmitted: () -> Unit,
    private val state: State<DailyReportUiState>,
    private val pendingItems: SnapshotStateList<DailyReportDraftUi>,
) {

    @Composable
    operator fun invoke() {
        Box(modifier = Modifier.fillMaxWidth().background(Color.White).padding(
            start = 20.dp,
            top = 32.dp,
            end = 20.dp,
            bottom = 34.dp,
        )) {
            // The handler is rebuilt only when context, viewModel or onSubmitted change.
            // pendingItems is not a key, so the handler keeps the list instance it first captured,
            // though changes made to that SnapshotStateList stay visible through it.
            val onClick = remember(context, viewModel, onSubmitted) {
                MomentsActionLambda(6, pendingItems = pendingItems, context = context, viewModel = viewModel, onSubmitted = onSubmitted)
            }
            // Reading state.value here makes the button recompose when isSubmitting flips. For
            // example, true disables it and false enables it again.
            Button(onClick = onClick, modifier = Modifier.fillMaxWidth().height(height = 49.dp), enabled = !state.value.isSubmitting, shape = RoundedCornerShape(8.dp), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF008DFF), contentColor = Color.White)) {
                // ActionButtonContent(state, 2): the label follows isSubmitting.
                Text(text = if (state.value.isSubmitting) "提交中..." else "提交", fontSize = 16.sp)
            }
        }
    }
}

package app.moments

import android.net.Uri
import androidx.compose.runtime.DisposableEffectResult
import com.garvira.zone.app.presentation.moments.WorkBenchViewModel
import com.garvira.zone.app.util.FilePickerHelper
import java.time.LocalDate
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

/**
 * Mode 0 creates the disposer of a DisposableEffect, mode 1 applies a new start date,
 * any other mode uploads a picked attachment.
 */
class WorkBenchActionLambda(
    private val viewModel: WorkBenchViewModel,
    private val action: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (action) {
        // The disposer EffectDisposer(viewModel, 7) gives: clear the error and reload.
        0 -> object : DisposableEffectResult { override fun dispose() = viewModel.onDailyReportScreenDispose() }
        1 -> {
            val startDate = p1 as String
            val today = LocalDate.now().toString()
            val reportsState = viewModel._dailyReportsState
            // compareAndSet fails if another writer changed the state after the read, so the copy
            // is rebuilt from the latest value rather than overwriting that update.
            do {
                val current = reportsState.value
            } while (!reportsState.compareAndSet(current, current.copy(startDate = startDate, endDate = today)))
            // Reloads only after the state holds the new start date and today as the end date.
            viewModel.loadDailyReports()
            Unit
        }
        else -> {
            val uri = p1 as Uri?
            if (uri != null && !viewModel._mailboxState.value.isUploading) {
                // A null uri is ignored, and no second upload starts while one is running.
                val fileInfo = FilePickerHelper.getFileInfo(viewModel.appContext, uri)
                // Falls back to the uri's last path segment, then to a fixed default label.
                val fileName = fileInfo?.name ?: uri.lastPathSegment ?: "附件"
                viewModel.viewModelScope.launch { UploadAttachmentCoroutine(viewModel, uri, fileName)() }
            }
            Unit
        }
    }
}

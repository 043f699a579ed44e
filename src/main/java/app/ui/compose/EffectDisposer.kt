/*
 * Runs cleanup when a Compose disposable effect ends, picking by kind what to release: a launcher,
 * a back callback, a permission listener, a ringing call, a media player, a PDF renderer or a
 * daily report selection. The target is cast per kind, so a mismatched target throws
 * ClassCastException.
 */
package app.ui.compose

import android.graphics.pdf.PdfRenderer
import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import app.call.ui.CallStatus
import permission.result.PermissionEntry
import permission.result.PermissionsHolder
import com.garvira.zone.app.presentation.call.CallViewModel
import com.garvira.zone.app.presentation.moments.WorkBenchViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.update

class EffectDisposer(val target: Any, val kind: Int) : DisposableEffectResult {
    override fun dispose() {
        when (kind) {
            0 -> {
                val launcher = (target as LauncherHolder).launcher
                if (launcher != null) {
                    launcher.unregister()
                } else {
                    // A launcher that was never set makes disposal throw, so it must be assigned
                    // before the effect ends.
                    throw IllegalStateException("Launcher has not been initialized")
                }
            }
            1 -> (target as BackCallback).remove()
            2 -> (target as PermissionsHolder).onRequestedPermissions = null
            3 -> target as PermissionEntry
            4 -> {
                val vm = target as CallViewModel
                // Ringing is stopped only while the call is still in the RINGING phase.
                if (vm.uiState.value.phase == CallStatus.RINGING) {
                    vm.callManager.stopRingingForScreenDispose(vm.activeCallId)
                }
            }
            // Any exception from release is ignored, so disposal itself does not throw.
            5 -> try {
                (target as MediaPlayer).release()
            } catch (e: Exception) {
            }
            // The Ref may still hold null, in which case close is skipped.
            6 -> ((target as Ref.ObjectRef<*>).element as PdfRenderer?)?.close()
            else -> (target as WorkBenchViewModel).let { vm ->
                vm._dailyReportUiState.update { s ->
                    s.copy(
                        selectedReport = null,
                        error = null
                    )
                }
                vm.loadDailyReports()
            }
        }
    }
}

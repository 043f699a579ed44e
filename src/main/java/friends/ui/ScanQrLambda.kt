/*
 * Builds one function object whose branch is chosen by kind, with five untyped captures cast to
 * different types in each branch. For kind 0 the captures are the camera's collaborators and scan
 * callback, and they are passed to CameraBindingTask once the camera provider is ready. For kind 1
 * they are the scope, model, callbacks and snackbar host that ScanQrResolver needs. For any other
 * kind they are date states, a scope, the pager state and the shown month. The captures must match
 * their branch's casts, or the call throws ClassCastException.
 */
package friends.ui

import android.content.Context
import android.widget.FrameLayout
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import calendar.CalendarPager
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.garvira.zone.app.presentation.friends.ScanQrViewModel
import kotlinx.coroutines.CoroutineScope
import java.time.LocalDate
import java.time.YearMonth
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch

/**
 * Callback shared by the friend screens: [kind] 0 builds the camera preview used for QR scanning,
 * 1 handles a scanned value, any other value applies a picked calendar date.
 */
class ScanQrLambda(
    private val state: MutableState<Any?>,
    private val firstCapture: Any?,
    private val secondCapture: Any?,
    private val thirdCapture: Any?,
    private val fourthCapture: Any?,
    private val fifthCapture: Any?,
    private val kind: Int
) : Function1<Any?, Any> {

    /**
     * Places the scan arguments in the slots the kind 1 branch reads: scope first, model second,
     * onError third, the snackbar host fourth and onResult fifth. ScanQrResolver therefore
     * receives onResult before onError.
     */
    constructor(
        scope: CoroutineScope,
        state: MutableState<Any?>,
        model: ScanQrViewModel,
        onResult: Function1<*, *>,
        onError: Function1<*, *>,
        snackbarHostState: SnackbarHostState
    ) : this(state, scope, model, onError, snackbarHostState, onResult, 1)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(argument: Any?): Any {
        return when (kind) {
            0 -> {
                val context = argument as Context
                val previewView = PreviewView(context)
                // A value of -1 is MATCH_PARENT, so the preview fills its container on both axes,
                // and FILL_CENTER crops the feed rather than letterboxing it.
                previewView.setLayoutParams(FrameLayout.LayoutParams(-1, -1))
                previewView.setScaleType(PreviewView.ScaleType.FILL_CENTER)
                // Lazily start the camera initialisation once and share its future
                val providerFuture = ProcessCameraProvider.getInstance(context)
                // The listener runs once the future completes, on the main executor, because
                // CameraX requires lifecycle binding on the main thread.
                providerFuture.addListener(
                    CameraBindingTask(
                        providerFuture,
                        state as MutableState<ProcessCameraProvider?>,
                        firstCapture as LifecycleOwner,
                        previewView,
                        secondCapture as ExecutorService,
                        thirdCapture as AtomicBoolean,
                        fourthCapture as BarcodeScanner,
                        context,
                        fifthCapture as (String) -> Unit
                    ),
                    ContextCompat.getMainExecutor(context)
                )
                // The view is returned at once and shows nothing until the listener binds the
                // camera to it.
                previewView
            }
            1 -> {
                val value = argument as String
                // The state is set to false synchronously, before the resolver coroutine starts,
                // and the same state is then handed to the resolver as a Boolean state.
                state.value = false
                (firstCapture as CoroutineScope).launch { ScanQrResolver(
                        secondCapture as ScanQrViewModel,
                        value,
                        fifthCapture as (Long) -> Unit,
                        thirdCapture as (Long) -> Unit,
                        fourthCapture as SnackbarHostState,
                        state as MutableState<Boolean>
                    )() }
                // The function must return Any, so the branches with no result return Unit.
                Unit
            }
            else -> {
                val date = argument as LocalDate
                val dayLabels = CalendarPager.labels
                // The picked date is written to both this state and the first captured state, and
                // only then is the second captured state cleared.
                state.value = date
                (firstCapture as MutableState<Any?>).value = date
                (secondCapture as MutableState<Any?>).value = false
                val scope = thirdCapture as CoroutineScope
                val pagerState = fourthCapture as PagerState
                val currentMonth = fifthCapture as YearMonth
                val month = YearMonth.from(date)
                // The pager scrolls from the currently shown month to the month of the picked
                // date.
                CalendarPager.scrollToMonth(scope, pagerState, currentMonth, month, false)
                Unit
            }
        }
    }
}

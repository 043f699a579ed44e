/*
 * Continuation frame for CallViewModel.joinChannelWithRetry that keeps the function's resume label
 * and saved locals between suspensions. On resume it stores the result, sets the sign bit of
 * resultFlags and calls the function again with this frame.
 */
package app.call.ui

import com.garvira.zone.app.presentation.call.CallViewModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class CallStateContinuation(val viewModel: CallViewModel, continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    /**
     * Tells the resumed function which suspension point to continue from.
     */
    var label: Int = 0
    var callId: String? = null
    var isMuted: Boolean = false
    var callViewModelRef: CallViewModel? = null
    @JvmField
    var result: Any? = null
    var errorMessage: String? = null

    var resultFlags: Int = 0

    // Marks the continuation as resumed before re-entering the suspend function.
    public final override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit lets the function tell a resumed call apart from a fresh one.
        resultFlags = resultFlags or Int.MIN_VALUE
        return CallViewModel.joinChannelWithRetry(viewModel, null as String?, null as String?, 0, false, this)
    }
}

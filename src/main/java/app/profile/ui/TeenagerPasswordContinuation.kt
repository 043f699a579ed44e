/*
 * Resumes the suspended TeenagerPasswordViewModel.getCurrentUserId call, storing the delivered
 * result and passing itself back in as the continuation.
 */
package app.profile.ui

import com.garvira.zone.app.presentation.profile.TeenagerPasswordViewModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class TeenagerPasswordContinuation(
    val viewModel: TeenagerPasswordViewModel,
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {
    var result: Any? = null

    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // The sign bit on label marks this call as a resume rather than a fresh call.
        label = label or Int.MIN_VALUE
        return TeenagerPasswordViewModel.getCurrentUserId(viewModel, this)
    }
}

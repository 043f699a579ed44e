/*
 * Resumption state for FriendsViewModel.loadMoments. On resume it stores the incoming result, sets
 * the sign bit of label, and calls loadMoments again with 0L and itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.moments.friends

import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import util.holder.MomentsStateFlowHolder

internal class LoadPageContinuation(
    private val viewModel: FriendsViewModel,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label = 0
    var requestVersion = 0L
    var model: FriendsViewModel? = null
    var stateFlow: MomentsStateFlowHolder? = null
    var userId = 0L
    override fun invokeSuspend(obj: Result<Any?>): Any? {
        result = obj
        // Setting the top bit keeps the lower bits of label intact while marking this object as
        // being resumed.
        label = label or Int.MIN_VALUE
        return viewModel.loadMoments(0L, this as Continuation<Unit>)
    }
}

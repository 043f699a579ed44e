/*
 * Resumes a suspended badge refresh: each time it continues, it stores the outcome and calls
 * refreshBadge again with a null argument and itself.
 */
package app.main.ui

import com.garvira.zone.app.presentation.main.MainFriendRequestBadgeViewModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class FriendRequestBadgeContinuation(
    val viewModel: MainFriendRequestBadgeViewModel,
    completion: Continuation<Unit>,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the top bit of label and keeps the lower bits, so label becomes negative.
        label = label or Int.MIN_VALUE
        return viewModel.refreshBadge(null, this)
    }
}

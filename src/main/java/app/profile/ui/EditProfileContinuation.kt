/*
 * Holds the state of a suspended checkPrivateChatPermission call (the saved view model, group,
 * last result and flags). On resumption, invokeSuspend records the result and calls that method
 * again, passing itself as the continuation.
 */
package app.profile.ui

import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.presentation.profile.EditProfileViewModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Continuation of [EditProfileViewModel.checkPrivateChatPermission]; holds the values kept across suspension. */
class EditProfileContinuation(
    val viewModel: EditProfileViewModel,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var savedViewModel: EditProfileViewModel? = null

    var savedGroup: Group? = null

    var result: Any? = null

    var continuationFlags = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit (Int.MIN_VALUE) while keeping the existing flag bits lets the
        // called method tell a resumed call from a first call.
        this.continuationFlags = continuationFlags or Int.MIN_VALUE
        return viewModel.checkPrivateChatPermission(0L, this)
    }
}

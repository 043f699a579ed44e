/*
 * A suspend block run in a CoroutineScope. It calls viewModel.refreshMyMoments(true) when
 * shouldRefresh is set and otherwise does nothing.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.moments.friends

import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

internal class RefreshOnFlagSuspendLambda(
    private val shouldRefresh: Boolean,
    private val viewModel: FriendsViewModel,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Copies the captured flag and view model into a new instance bound to the given completion,
     * so each run uses its own object.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return RefreshOnFlagSuspendLambda(
            shouldRefresh,
            viewModel,
            completion as Continuation<Any?>,
        ) as Continuation<Unit>
    }

    /**
     * Builds a fresh instance and runs its body at once with a successful Unit result.
     */
    override fun invoke(coroutineScope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        return (create(coroutineScope, continuation) as RefreshOnFlagSuspendLambda).invokeSuspend(
            Result.success(Unit),
        )
    }

    /**
     * The body has no suspension point, so it always finishes in one call and returns Unit.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (shouldRefresh) {
            viewModel.refreshMyMoments(true)
        }
        return Unit
    }
}

/*
 * Collects the toast events flow of WsEventDispatcherViewModel into a StateEventCollector bound to
 * a Context for as long as the coroutine runs. The first run of invokeSuspend starts collect and
 * returns the suspension marker, and a resumed run rethrows any failure carried in the Result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.navigation2

import android.content.Context
import app.call.ui.StateEventCollector
import com.garvira.zone.app.presentation.navigation.WsEventDispatcherViewModel
import kotlin.KotlinNothingValueException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

internal class WsEventCollectLambda(
    val viewModel: WsEventDispatcherViewModel,
    val toastContext: Context,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return WsEventCollectLambda(viewModel, toastContext, completion as Continuation<Any?>?) as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // invoke starts the fresh instance with a successful Unit result, so branch 0 sees no
        // failure.
        return (create(p1 as CoroutineScope, p2 as Continuation<*>) as WsEventCollectLambda).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(value: Result<Any?>): Any? {
        val sc = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                val flow = viewModel.toastEvents
                val collector = StateEventCollector(toastContext, 5)
                label = 1
                if ((flow::collect as Function2<Any?, Any?, Any?>).invoke(collector, this) === sc) return sc
            }
            // Resumed: a cancellation (or other failure) of the collect is rethrown here.
            1 -> value.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Reaching this line means collect finished normally or resumed with success, an outcome
        // the body treats as impossible, so it throws KotlinNothingValueException.
        throw KotlinNothingValueException()
    }
}

/*
 * Coroutine body that copies the "nav_route" string extra of the activity's current intent into a
 * Compose state, setting null when the intent or the extra is absent. create builds a fresh
 * instance bound to the new continuation, and invoke runs it at once. invokeSuspend never suspends
 * and returns Unit immediately.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di2

import android.content.Intent
import androidx.compose.runtime.MutableState
import com.garvira.zone.app.MainActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

internal class NavRouteReader(
    val activity: MainActivity,
    val state: MutableState<String?>,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun create(
        value: Any?,
        completion: Continuation<*>,
    ): Continuation<Unit> = NavRouteReader(activity, state, completion as Continuation<Any?>) as
            Continuation<Unit>

    override fun invoke(o: Any?, o1: Any?): Any? = (create(o, o1 as Continuation<*>) as
            NavRouteReader).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(o: Result<Any?>): Any? {
        val intent: Intent? = activity.intent
        state.value = intent?.getStringExtra("nav_route")
        return Unit
    }
}

/*
 * Asks NavAuthViewModel for a post-authentication route and navigates there with
 * PostAuthNavOptions.INSTANCE. The label drives a two-state machine: state 0 starts
 * resolvePostAuthRoute, and if that call suspends, the coroutine later resumes in state 1 with the
 * route as its value.
 */
package app.navigation2

import androidx.navigation.NavHostController
import com.garvira.zone.app.presentation.navigation.NavAuthViewModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

class AuthWaitLambda(
    val viewModel: NavAuthViewModel,
    val navController: NavHostController,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>?): Continuation<*> {
        return AuthWaitLambda(viewModel, navController, completion as Continuation<Any?>?)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as CoroutineScope, p2 as Continuation<*>) as AuthWaitLambda).invokeSuspend(Unit)
    }

    override fun invokeSuspend(value: Any?): Any? {
        val sc = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                // The label is set before the call, so a resume after suspension lands in branch 1
                // instead of starting the lookup again.
                label = 1
                val result = viewModel.resolvePostAuthRoute(this)
                if (result === sc) return sc
                return handleRoute(result as String)
            }
            // On resume the value is the route string that resolvePostAuthRoute produced; a label
            // other than 0 or 1 means resume came before invoke.
            1 -> return handleRoute(value as String)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    private fun handleRoute(route: String): Any {
        navController.navigate(route, PostAuthNavOptions.INSTANCE)
        return Unit
    }
}

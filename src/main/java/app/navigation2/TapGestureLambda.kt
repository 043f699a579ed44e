/*
 * Runs detectTapGestures on the received PointerInputScope, with a FocusManagerAction built from
 * the focus manager as the tap callback. create stores the scope in pointerScope on a new
 * instance, and the label separates the first run from the resume after detection returns.
 */
package app.navigation2

import androidx.compose.foundation.gestures.TapGestureDetectorKt
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputScope
import app.focus.FocusManagerAction
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

class TapGestureLambda(
    val focusManager: FocusManager,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    var pointerScope: Any? = null
    var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>?): Continuation<*> {
        val instance = TapGestureLambda(focusManager, completion as Continuation<Any?>?)
        instance.pointerScope = value
        return instance
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as PointerInputScope, p2 as Continuation<*>) as TapGestureLambda).invokeSuspend(Unit)
    }

    override fun invokeSuspend(value: Any?): Any? {
        val sc = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                val scope = pointerScope as PointerInputScope
                val onTap = FocusManagerAction(focusManager, 9)
                // The label becomes 1 before the call, so a resume after detectTapGestures returns
                // goes to the empty branch and finishes with Unit.
                label = 1
                // Only the onTap argument is given; the three handler slots before it are passed
                // as null and left to their defaults.
                if (TapGestureDetectorKt.`detectTapGestures$default`(scope, null, null, null, onTap, this, 7, null) === sc) return sc
            }
            1 -> {}
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}

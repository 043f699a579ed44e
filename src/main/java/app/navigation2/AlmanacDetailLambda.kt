/*
 * Runs a one-shot coroutine body that needs both an Almanac and a SavedStateHandle. Only when both
 * are present does it pass the key "almanac_detail_data" to the handle's nwy call, typed as
 * Almanac. It has no suspension point, so invokeSuspend always returns Unit on its first run.
 */
package app.navigation2

import androidx.lifecycle.SavedStateHandle
import com.garvira.zone.app.domain.model.Almanac
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

class AlmanacDetailLambda(
    val almanac: Almanac?,
    val savedStateHandle: SavedStateHandle?,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * Copies the captured almanac and handle into a new instance, so each launch gets its own
     * continuation and invoke can run it at once.
     */
    override fun create(value: Any?, completion: Continuation<*>?): Continuation<*> {
        return AlmanacDetailLambda(almanac, savedStateHandle, completion as Continuation<Any?>?)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as CoroutineScope, p2 as Continuation<*>) as AlmanacDetailLambda).invokeSuspend(Unit)
    }

    override fun invokeSuspend(value: Any?): Any? {
        COROUTINE_SUSPENDED
        if (almanac != null) {
            val handle = savedStateHandle
            if (handle != null) {
                val storedAlmanac: Almanac? = handle.nwy("almanac_detail_data")
            }
        }
        return Unit
    }
}

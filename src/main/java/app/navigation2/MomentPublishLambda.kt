/*
 * Runs a one-shot coroutine body that, when a SavedStateHandle is present, passes the keys
 * "moment_publish_media_uris" and "moment_publish_media_types" to the handle's nwy call, each
 * typed as a nullable ArrayList. It never suspends and returns Unit, and create copies the handle
 * into a fresh instance for each invocation.
 */
package app.navigation2

import androidx.lifecycle.SavedStateHandle
import java.util.ArrayList
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

class MomentPublishLambda(
    val savedStateHandle: SavedStateHandle?,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    override fun create(value: Any?, completion: Continuation<*>?): Continuation<*> {
        return MomentPublishLambda(savedStateHandle, completion as Continuation<Any?>?)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as CoroutineScope, p2 as Continuation<*>) as MomentPublishLambda).invokeSuspend(Unit)
    }

    override fun invokeSuspend(value: Any?): Any? {
        COROUTINE_SUSPENDED
        val handle = savedStateHandle
        if (handle != null) {
            val mediaUris: ArrayList<*>? = handle.nwy("moment_publish_media_uris")
        }
        // The null check repeats for the second key, so a null handle skips both reads.
        if (handle != null) {
            val mediaTypes: ArrayList<*>? = handle.nwy("moment_publish_media_types")
        }
        return Unit
    }
}

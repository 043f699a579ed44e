/*
 * A hand-built continuation for EventFilterMapper.emit. When resumed, it stores the result, sets
 * label's sign bit and calls emit again with itself as the continuation, so emit can read result
 * and label and carry on where it suspended.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.main.ui

import app.chat.ui.EventFilterMapper
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class EmitContinuation(
    val collector: EventFilterMapper<*>,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The OR only sets the sign bit; the lower bits of label keep their previous value.
        this.label = this.label or Int.MIN_VALUE
        // Re-enters emit with this continuation so it resumes its own state machine
        val emit: suspend (Any?) -> Any? = (collector as EventFilterMapper<Any?>)::emit
        return (emit as (Any?, Continuation<Any?>) -> Any?).invoke(null, this)
    }
}

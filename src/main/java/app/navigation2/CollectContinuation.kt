/*
 * Holds the state used to resume a suspended EventFilterMapper.emit call. invokeSuspend stores the
 * result, flags the label, and calls emit again with this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.navigation2

import app.chat.ui.EventFilterMapper
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation state for a suspended emit call on the collector
class CollectContinuation(
    val collector: EventFilterMapper,
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {
	var label: Int = 0
	var result: Result<Any?> = Result.success(null)

	public override fun invokeSuspend(result: Result<Any?>): Any? {
		this.result = result
		// Sets the sign bit of label and keeps its lower bits.
		label = label or Int.MIN_VALUE
		return collector.emit(value = null, continuation = this)
	}
}

/*
 * Continuation for EventFilterMapper.emit, built on the standard library's internal
 * ContinuationImpl, which the file-level suppression makes accessible.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chat.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// EventFilterMapper.emit 挂起后恢复时使用的续体
internal class EmitContinuation(val this_ref: EventFilterMapper, completion: Continuation<Any?>?) : ContinuationImpl(completion) { 
    var result: kotlin.Result<Any?>? = null
    var label: Int = 0
    /**
     * Keeps the resume result, sets the sign bit of label while leaving its lower bits as they
     * were, then calls emit again with a null value and this object.
     */
    override fun invokeSuspend(p0: kotlin.Result<Any?>): Any? { result = p0; label = label or kotlin.Int.Companion.MIN_VALUE; return this_ref.emit(null, this) }
}

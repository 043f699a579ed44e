// ContinuationImpl is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SelectContinuation(
    val select: SelectImplementation<*>,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {

    var owner: SelectImplementation<*>? = null
    var result: Any? = null
    var label: Int = 0

    /**
     * The result is stored and the label flagged, then the same select is entered again. For
     * example, label 1 becomes -2147483647.
     */
    override fun invokeSuspend(obj: Result<Any?>): Any? {
        this.result = obj
        // The sign bit marks a resumption.
        this.label = this.label or Integer.MIN_VALUE
        return this.select.doSelect(this)
    }
}

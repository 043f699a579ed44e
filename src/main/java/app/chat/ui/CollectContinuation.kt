/*
 * Holds the resume state for ReconnectMessageReloader.onConnectionChanged and re-enters that
 * method with a null value and itself.
 */
package app.chat.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation used while the collector's suspending handler is resumed.
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
class CollectContinuation(private val collector: ReconnectMessageReloader, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
  var result: Any? = null
  var label: Int = 0
  override fun invokeSuspend(result: Result<Any?>): Any? {
    this.result = result
    // OR with Int.MIN_VALUE sets the sign bit and keeps the rest, so label 1 becomes 0x80000001.
    this.label = label or Int.MIN_VALUE
    return collector.onConnectionChanged(null, this)
  }
}

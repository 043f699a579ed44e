package app.state

import app.flow.FlowSentinels
import app.result.FailureState
import app.result.LoadingMarker
import app.result.ResultBox
import kotlin.jvm.internal.Ref

/**
 * Handles one received result: a value is cached. On failure, a close cause is rethrown.
 * Otherwise the cached value is emitted and the cache is marked done.
 */
class ResultCollectorLambda(
    private val sharedResult: Ref.ObjectRef<Any?>,
    private val collector: ValueCollector<Any?>
) {
    /**
     * Values other than LoadingMarker overwrite the cached value. A LoadingMarker flushes the
     * cache: a FailureState with a cause is rethrown, otherwise the cached value is emitted once.
     */
    suspend operator fun invoke(resultBox: ResultBox) {
        val v = resultBox.getValue()
        if (v !is LoadingMarker) {
            sharedResult.element = v
        } else {
            if (v is FailureState) v.getCause()?.let { throw it }
            val cached = sharedResult.element
            if (cached != null) {
                // nullSentinel stands for a real null value, so it is emitted as null.
                val toEmit = if (cached != FlowSentinels.nullSentinel) cached else null
                collector.emit(toEmit)
            }
            // Marked done even when nothing was cached.
            sharedResult.element = FlowSentinels.doneSentinel
        }
    }
}

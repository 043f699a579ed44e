/*
 * Resumes a suspended EventFilterMapper.emit call. On resume it stores the value, sets the sign
 * bit of label and calls emit again with itself, then passes any non-suspended result or thrown
 * error to the wrapped completion.
 */
package app.conversation.ui

import app.chat.ui.EventFilterMapper
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class EmitContinuation3(
    private val mapper: EventFilterMapper,
    private val completion: Continuation<Any?>
) : Continuation<Any?> {
    var label = 0

    var result: Any? = null

    override val context: CoroutineContext
        get() = completion.context

    /**
     * 保存恢复结果并标记为已恢复，然后重新进入 emit
     */
    fun invokeSuspend(result: Any?): Any? {
        label = label or Int.MIN_VALUE
        this.result = result
        return mapper.emit(null, this)
    }

    override fun resumeWith(result: Result<Any?>) {
        val outcome = try {
            invokeSuspend(result.getOrThrow())
        } catch (e: Throwable) {
            completion.resumeWith(Result.failure(e))
            return
        }
        // If emit suspends again, completion is not resumed here, and a later resumeWith repeats
        // the same cycle.
        if (outcome !== COROUTINE_SUSPENDED) {
            completion.resumeWith(Result.success(outcome))
        }
    }
}

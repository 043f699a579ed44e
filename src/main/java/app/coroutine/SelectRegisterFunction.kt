// CoroutineContext.delay is internal to kotlinx.coroutines.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlinx.coroutines.delay
import app.coroutines.SelectTimeoutTask

object SelectRegisterFunction : Function3<SelectRegistry<*>, SelectImplementation<*>, Any?, Unit> {

    override fun invoke(
        p1: SelectRegistry<*>,
        p2: SelectImplementation<*>,
        p3: Any?
    ) {
        // p1.toLong is a timeout in milliseconds: 0 or -5 sets the result to Unit at once, while
        // 500 schedules SelectTimeoutTask to run after 500 ms.
        val toLong = p1.toLong
        // A non-positive timeout completes the select immediately.
        if (toLong <= 0L) {
            p2.result = Unit
        } else {
            val selectTimeoutTask = SelectTimeoutTask(p2, p1)
            val context = p2.context
            // Keeps the DisposableHandle from the context's Delay so the pending timeout can be
            // cancelled.
            p2.handle = context.delay
                .invokeOnTimeout(toLong, selectTimeoutTask, context)
        }
    }
}

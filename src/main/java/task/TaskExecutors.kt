package task

import java.util.concurrent.Executor

/** Executors for task listeners. */
object TaskExecutors {
    /** Runs the listener at once on the thread that completes the task. */
    @JvmField
    val DIRECT: Executor = Executor { it.run() }
}

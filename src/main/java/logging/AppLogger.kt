/*
 * Thin static forwarders to Timber. Each call passes its message, and any throwable, straight
 * through, so output goes to whichever trees are planted. Until plantTree adds one, calls log
 * nothing.
 */
package logging

import timber.log.Timber

/**
 * 应用日志门面：所有日志经 Timber 输出；PIMApplication 通过 plantTree 挂上 CrashlyticsTree。
 */
object AppLogger {

    /**
     * JvmStatic lets Java callers write AppLogger.d(...) directly instead of going through
     * INSTANCE.
     */
    @JvmStatic
    fun plantTree(tree: Timber.Tree) = Timber.plant(tree)

    @JvmStatic
    fun d(message: String) = Timber.d(message)

    @JvmStatic
    fun d(throwable: Throwable?, message: String) = Timber.d(throwable, message)

    @JvmStatic
    fun i(message: String) = Timber.i(message)

    @JvmStatic
    fun i(throwable: Throwable?, message: String) = Timber.i(throwable, message)

    @JvmStatic
    fun w(message: String) = Timber.w(message)

    @JvmStatic
    fun w(throwable: Throwable?, message: String) = Timber.w(throwable, message)

    @JvmStatic
    fun e(message: String) = Timber.e(message)

    @JvmStatic
    fun e(throwable: Throwable?, message: String) = Timber.e(throwable, message)
}

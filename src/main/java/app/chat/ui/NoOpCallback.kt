/*
 * A function object whose invocation does nothing.
 */
package app.chat.ui

/**
 * 空操作回调（替代 lambda）
 */
object NoOpCallback : () -> Unit {
    override fun invoke() {}
}

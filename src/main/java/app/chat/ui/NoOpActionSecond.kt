/*
 * A stateless () -> Unit callback whose call has no effect.
 */
package app.chat.ui

/** 无操作回调 */
private object NoOpActionSecond : () -> Unit {
    override fun invoke() {}
}

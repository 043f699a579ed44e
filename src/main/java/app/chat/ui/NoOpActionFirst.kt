/*
 * A stateless callback that does nothing, usable as any () -> Unit.
 */
package app.chat.ui

/** 无操作回调 */
private object NoOpActionFirst : () -> Unit {
    override fun invoke() {}
}

/*
 * A (Long) -> Unit that ignores its argument and does nothing.
 */
package app.group.ui

object NoOpLongLambda : (Long) -> Unit {
    override fun invoke(p1: Long) {}
}

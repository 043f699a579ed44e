/*
 * Long callback that ignores its argument, for places needing a no-op.
 */
package app.group.ui

object NoOpLongConsumer : (Long) -> Unit {
    override fun invoke(value: Long) {}
}

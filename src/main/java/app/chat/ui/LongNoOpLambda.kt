/*
 * Shared callback that takes a Long, discards it and does nothing.
 */
package app.chat.ui

object LongNoOpLambda : Function1<Long, Unit> {
    override fun invoke(timestamp: Long) {}
}

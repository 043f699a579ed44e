/*
 * A singleton function that accepts a Long and ignores it, for handlers that need no action.
 */
package app.moments

object NoOpLongConsumer : (Long) -> Unit {
    override operator fun invoke(p1: Long) {
    }
}

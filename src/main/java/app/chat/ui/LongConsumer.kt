/*
 * Supplies one shared function that accepts a Long and ignores it.
 */
package app.chat.ui

object LongConsumer : (Long) -> Unit {
    override fun invoke(p1: Long) {
    }
}

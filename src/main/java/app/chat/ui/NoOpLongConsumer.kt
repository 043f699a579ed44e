/*
 * A shared singleton function that takes a Long and ignores it.
 */
package app.chat.ui

object NoOpLongConsumer : (Long) -> Unit {
  override fun invoke(p1: Long) {
  }
}

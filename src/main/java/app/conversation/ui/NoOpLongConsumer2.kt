/*
 * Singleton (Long) -> Unit callback that ignores its argument.
 */
package app.conversation.ui

object NoOpLongConsumer2 : (Long) -> Unit { override fun invoke(v: Long) {} }

package app.chat.ui

/**
 * Stateless callback that ignores the message id, for any required (Long) -> Unit.
 */
object NoOpLongConsumer : (Long) -> Unit {
    override fun invoke(messageId: Long) {
        messageId // no-op
    }
}

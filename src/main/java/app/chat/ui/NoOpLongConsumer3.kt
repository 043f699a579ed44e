package app.chat.ui

/**
 * Callback taking a message id that does nothing.
 */
object NoOpLongConsumer3 : (Long) -> Unit {

    /**
     * A single shared instance that ignores the id and does nothing.
     */
    override fun invoke(messageId: Long) {
    }
}

package app.conversation.ui

/** No-op consumer for (Long) -> Unit */
object LongIgnoringConsumer : (Long) -> Unit { override fun invoke(t: Long) {} }

package app.chat.ui

/**
 * Accepts a [Long] and ignores it.
 */
class NoOpLongConsumer4 : (Long) -> Unit {
    override fun invoke(resourceId: Long): Unit = Unit

    /**
     * It holds no state, so one shared instance serves every caller.
     */
    companion object {
        @JvmField
        val INSTANCE: NoOpLongConsumer4 = NoOpLongConsumer4()
    }
}

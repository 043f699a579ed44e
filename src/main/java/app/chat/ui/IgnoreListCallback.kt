package app.chat.ui

/**
 * Singleton no-op Function3 taking an id, a list and a flag.
 * It ignores all parameters and performs no action.
 */
internal object IgnoreListCallback : Function3<Long, List<*>, Boolean, Unit> {
    /**
     * Discards all three arguments; as an object, every caller shares one instance.
     */
    override fun invoke(id: Long, items: List<*>, flag: Boolean) {}
}

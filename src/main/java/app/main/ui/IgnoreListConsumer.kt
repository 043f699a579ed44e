package app.main.ui

/**
 * No-op consumer of a list.
 */
class IgnoreListConsumer : (List<*>) -> Unit {
    override fun invoke(ignored: List<*>) {
        // noop
    }

    companion object {
        /**
         * Shared stateless instance that can be reused instead of creating new consumers.
         */
        val NO_OP: IgnoreListConsumer = IgnoreListConsumer()
    }
}

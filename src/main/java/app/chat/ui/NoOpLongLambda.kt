package app.chat.ui

/**
 * A single shared instance, so passing it never allocates. It ignores the Long.
 */
object NoOpLongLambda : (Long) -> Unit {
    override fun invoke(value: Long) {}
}

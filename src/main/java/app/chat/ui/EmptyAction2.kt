package app.chat.ui

/**
 * Shared no-op callback; as an object, every use is one instance.
 */
internal object EmptyAction : () -> Unit {
    override fun invoke() {}
}

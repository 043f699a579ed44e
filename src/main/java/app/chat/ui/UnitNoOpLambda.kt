package app.chat.ui

/**
 * Singleton no-op lambda with signature `() -> Unit`.
 */
internal object UnitNoOpLambda : () -> Unit {
    /**
     * Does nothing; as an object it is a single shared instance with no captured state.
     */
    override fun invoke() {}
}

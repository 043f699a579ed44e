package app.profile.ui

/**
 * Callback that does nothing.
 */
internal object NoOpUnitLambda3 : () -> Unit {
    /**
     * A single shared instance, so every use passes the same callback object.
     */
    override fun invoke() {}
}

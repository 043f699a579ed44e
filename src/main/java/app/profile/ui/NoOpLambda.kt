package app.profile.ui

/**
 * Action that does nothing.
 */
object NoOpLambda : () -> Unit {
    /**
     * A single shared instance, usable wherever an action is required but nothing should happen.
     */
    override fun invoke() {
        // No-op
    }
}

package app.group.ui

/**
 * Lambda that does nothing.
 */
internal object NoOpLambda : () -> kotlin.Unit {
    /**
     * A single stateless instance is shared by every use; calling it has no effect.
     */
    override fun invoke() {}
}

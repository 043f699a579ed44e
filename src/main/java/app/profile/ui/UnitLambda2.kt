package app.profile.ui

/** Callback that does nothing. */
object UnitLambda2 : () -> Unit {
    /**
     * Invoking has no effect; every caller shares this one instance.
     */
    override operator fun invoke() {
    }
}

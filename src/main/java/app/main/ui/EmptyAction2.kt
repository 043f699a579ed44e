package app.main.ui

/**
 * A shared callback that takes no arguments and does nothing.
 */
object EmptyAction2 : () -> Unit { override fun invoke() = Unit }

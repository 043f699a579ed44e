package app.chat.ui

// Callback that does nothing
private object EmptyCallback : () -> Unit {
    /**
     * Use where a callback is required but no action is wanted.
     */
    override fun invoke() {}
}

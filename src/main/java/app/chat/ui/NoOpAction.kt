package app.chat.ui

/**
 * 空操作 Action（替代 lambda）
 */
object NoOpAction : () -> Unit {
    /**
     * Deliberately empty; one shared instance serves wherever a () -> Unit is required.
     */
    override fun invoke() {}
}

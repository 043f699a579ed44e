/*
 * Shared (Long) callback that ignores its argument, for slots that need no action.
 */
package app.group.ui

object NoOpLongAction : (Long) -> Unit {
    override fun invoke(value: Long) {
        // no-op
    }
}

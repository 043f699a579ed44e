/*
 * Shared (Long, String) callback that ignores both arguments and does nothing.
 */
package app.group.ui

object NoOpLongStringAction : (Long, String) -> Unit {
    override fun invoke(value: Long, text: String) {
        // no-op
    }
}

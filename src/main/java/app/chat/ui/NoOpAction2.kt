/*
 * Supplies one shared no-argument action that does nothing.
 */
package app.chat.ui

object NoOpAction2 : () -> Unit {
    override operator fun invoke() {
    }
}

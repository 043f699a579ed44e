/*
 * A no-argument callback that does nothing, for required () -> Unit slots.
 */
package app.chat.ui

object EmptyAction : () -> Unit {
    override fun invoke() { }
}

/*
 * A zero-argument action whose invoke does nothing.
 */
package app.chat.ui

internal object EmptyAction2 : () -> Unit {
    override fun invoke() {}
}

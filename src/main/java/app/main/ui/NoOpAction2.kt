/*
 * A callback whose invocation does nothing and returns Unit.
 */
package app.main.ui

class NoOpAction2 : () -> Unit {
    override fun invoke() = Unit
}

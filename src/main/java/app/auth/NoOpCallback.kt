/*
 * A shared no-argument callback that does nothing when invoked.
 */
package app.auth

internal object NoOpCallback : () -> Unit {
    override fun invoke() = Unit
}

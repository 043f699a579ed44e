/*
 * A shared no-argument callback that does nothing, usable as a default handler.
 */
package app.moments

object EmptyAction : () -> Unit {
    override operator fun invoke() {
    }
}

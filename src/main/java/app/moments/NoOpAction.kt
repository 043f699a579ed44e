/*
 * Private singleton function whose invocation does nothing and returns Unit.
 */
package app.moments

private object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}

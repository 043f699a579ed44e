/*
 * A shared singleton callback that takes no arguments and does nothing.
 */
package app.moments

private object NoOpLambda3 : () -> Unit {
    override fun invoke() {}
}

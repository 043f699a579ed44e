/*
 * A reusable callback that does nothing when invoked.
 */
package app.moments

private object NoOpLambda : () -> Unit {
    override fun invoke() {}
}

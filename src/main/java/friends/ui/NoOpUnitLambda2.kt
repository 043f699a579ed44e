/*
 * A shared do-nothing callback for places that require a () -> Unit handler.
 */
package friends.ui

private object NoOpUnitLambda2 : () -> Unit {
    override fun invoke() { }
}

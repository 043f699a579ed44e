/*
 * A no-op zero-argument callback, shared through its EMPTY instance.
 */
package app.profile.ui

private class EmptyUnitAction : () -> Unit {
    override fun invoke() {}
    companion object { val EMPTY = EmptyUnitAction() }
}

/*
 * A shared callback that does nothing, for slots that need a non-null action.
 */
package app.moments

internal object NoOpAction2 : () -> Unit {
    override fun invoke() = Unit
}

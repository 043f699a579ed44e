/*
 * A shared no-op callback; invoking it has no effect.
 */
package app.moments

private object EmptyAction2 : Function0<Unit> {
    override fun invoke() {
    }
}

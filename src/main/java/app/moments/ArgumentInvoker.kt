/*
 * Binds a fixed argument to an action, callable without arguments.
 */
package app.moments

class ArgumentInvoker<T>(
    private val argument: T,
    private val action: (T) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        action(argument)
    }
}

/*
 * Third empty no-argument action; calling it does nothing.
 */
package app.chat.ui

object NoOpUnitLambdaC : () -> Unit {
    override fun invoke() {}
}

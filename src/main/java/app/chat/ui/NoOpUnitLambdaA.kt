/*
 * Empty no-argument action, for callers that need a do-nothing callback.
 */
package app.chat.ui

object NoOpUnitLambdaA : () -> Unit {
    override fun invoke() {}
}

/*
 * A singleton no-op callback that can be used wherever a () -> Unit is required.
 */
package app.chat.ui

private object EmptyActionLambda : () -> Unit {
    override fun invoke() {}
}

/*
 * No-op zero-argument callback shared as one object instance.
 */
package app.conversation.ui

object EmptyLambda : () -> Unit {
    override fun invoke() {}
}

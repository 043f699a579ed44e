/*
 * A shared singleton no-argument function whose invocation does nothing.
 */
package app.chat.ui

internal object EmptyLambda : Function0<Unit> { 
    override fun invoke() { }
}

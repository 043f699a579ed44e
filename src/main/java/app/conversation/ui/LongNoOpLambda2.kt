/*
 * A Long callback whose empty body makes any invocation a no-op.
 */
package app.conversation.ui

private val LongNoOpLambda2: (Long) -> Unit = {}

/*
 * Defines a Long callback that ignores its argument and does nothing.
 */
package app.conversation.ui

private val LongNoOpLambda: (Long) -> Unit = {}

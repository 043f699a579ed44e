/*
 * Accepts a Long and discards it, because the lambda body is empty.
 */
package app.conversation.ui

private val LongNoOpLambda3: (Long) -> Unit = {}

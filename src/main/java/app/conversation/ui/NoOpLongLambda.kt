/*
 * A shared callback that accepts a Long and does nothing with it.
 */
package app.conversation.ui

object NoOpLongLambda : (Long) -> Unit { override fun invoke(@Suppress("UNUSED_PARAMETER") p1: Long) {} }

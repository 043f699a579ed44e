/*
 * A singleton (Long) -> Unit that accepts any Long and discards it.
 */
package app.chat.ui

internal object LongIgnoringConsumer : (Long) -> Unit { override fun invoke(value: Long) = Unit }

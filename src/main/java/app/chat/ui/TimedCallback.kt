/*
 * Invokes onTick once with the given timestamp, immediately.
 */
package app.chat.ui

internal suspend fun TimedCallback(onTick: (Long) -> Unit, timestamp: Long) = onTick(timestamp)

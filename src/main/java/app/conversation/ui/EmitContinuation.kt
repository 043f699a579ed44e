/*
 * Emits null through the given EventFilterMapper from a suspending context.
 */
package app.conversation.ui

import app.chat.ui.EventFilterMapper

suspend fun emitContinuation(mapper: EventFilterMapper) { mapper.emit(null) }

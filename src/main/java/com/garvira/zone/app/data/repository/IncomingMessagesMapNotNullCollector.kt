/*
 * Passes upstream values through the repository's handleIncomingMessage one at a time and forwards
 * each value to the wrapped collector only when that call returns true.
 */
package com.garvira.zone.app.data.repository

import com.garvira.zone.app.domain.model.Message
import kotlinx.coroutines.flow.FlowCollector

class IncomingMessagesMapNotNullCollector<T : Any>(
    private val collector: FlowCollector<T>,
    private val repository: MessageRepositoryImpl
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A value that is not a Message fails this cast with ClassCastException.
        val message = value as Message
        val handled = repository.handleIncomingMessage(message, true, true, true)
        // Only messages the repository accepted are passed downstream.
        @Suppress("UNCHECKED_CAST")
        val mapped = (if (handled) message else null) as T?
        if (mapped != null) collector.emit(mapped)
    }
}

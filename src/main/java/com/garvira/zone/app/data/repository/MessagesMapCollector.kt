/*
 * Replaces each emitted message list with the repository's buildMessagesWithLocalReplySnapshots
 * result.
 */
package com.garvira.zone.app.data.repository

import com.garvira.zone.app.domain.model.Message
import kotlinx.coroutines.flow.FlowCollector

class MessagesMapCollector<T>(
    private val backing: FlowCollector<T>,
    private val repository: MessageRepositoryImpl
) : FlowCollector<T> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        // Only the List type is checked at runtime; element types are not.
        val mapped = repository.buildMessagesWithLocalReplySnapshots(value as List<Message>)
        backing.emit(mapped as T)
    }
}

/*
 * Wraps an upstream message flow so each collection drops messages the repository rejects.
 */
package com.garvira.zone.app.data.repository

import com.garvira.zone.app.domain.model.Message
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IncomingMessagesMapNotNullFlow(
    private val upstream: Flow<Message>,
    private val repository: MessageRepositoryImpl
) : Flow<Message> {
    override suspend fun collect(collector: FlowCollector<Message>) {
        // Each collect call builds a fresh filtering collector.
        upstream.collect(IncomingMessagesMapNotNullCollector(collector, repository))
    }
}

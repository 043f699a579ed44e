/*
 * Exposes an untyped upstream flow whose values must be message lists, remapped on each collection
 * by MessagesMapCollector.
 */
package com.garvira.zone.app.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MessagesMapFlow(
    private val upstream: Flow<Any?>,
    private val repository: MessageRepositoryImpl
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(MessagesMapCollector(collector, repository))
    }
}

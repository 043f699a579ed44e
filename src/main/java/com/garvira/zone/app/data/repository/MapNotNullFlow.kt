/*
 * Turns an untyped event flow into a message flow: each collect collects upstream anew through a
 * MapNotNullFlowCollector, which drops non-message events.
 */
package com.garvira.zone.app.data.repository

import com.garvira.zone.app.domain.model.Message
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MapNotNullFlow(
    private val upstream: Flow<Any?>,
    private val impl: MessageRepositoryImpl
) : Flow<Message> {
    override suspend fun collect(collector: FlowCollector<Message>) {
        upstream.collect(MapNotNullFlowCollector(collector, impl))
    }
}

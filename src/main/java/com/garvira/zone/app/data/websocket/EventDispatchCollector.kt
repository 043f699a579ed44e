package com.garvira.zone.app.data.websocket

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Collects WS events and dispatches each one in the dispatcher's scope,
 * skipping event types listed in [WsEventDispatcher.SKIP_EVENTS].
 */
class EventDispatchCollector(
    private val dispatcher: WsEventDispatcher
) : FlowCollector<Pair<WSEventType, Any?>> {
    /**
     * Each event is launched separately, so emit returns without waiting and a slow dispatch never
     * holds up the flow.
     */
    override suspend fun emit(value: Pair<WSEventType, Any?>) {
        val (event, data) = value
        if (event in WsEventDispatcher.SKIP_EVENTS) return
        dispatcher.scope.launch { dispatcher.dispatch(event, data) }
    }
}

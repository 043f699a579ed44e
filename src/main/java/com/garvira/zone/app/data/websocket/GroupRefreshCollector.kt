package com.garvira.zone.app.data.websocket

import kotlinx.coroutines.flow.FlowCollector

/**
 * Takes all pending group IDs, removes them from the pending set and
 * refetches the summary of each group.
 */
class GroupRefreshCollector(
    private val dispatcher: WsEventDispatcher
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        val ids = dispatcher.pendingGroupRefreshIds.toList()
        // Only the snapshot is removed, so IDs added during refetching stay pending for the next
        // emit.
        dispatcher.pendingGroupRefreshIds.removeAll(ids.toSet())
        ids.forEach { groupId -> dispatcher.refetchGroupSummary(groupId) }
    }
}

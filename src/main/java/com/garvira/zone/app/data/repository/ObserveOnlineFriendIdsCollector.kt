/*
 * Forwards each emitted id list downstream as a set, dropping duplicates and order.
 */
package com.garvira.zone.app.data.repository

import kotlinx.coroutines.flow.FlowCollector

internal class ObserveOnlineFriendIdsCollector(
    private val collector: FlowCollector<Set<Long>>
) : FlowCollector<List<Long>> {
    override suspend fun emit(value: List<Long>) {
        collector.emit(value.toSet())
    }
}

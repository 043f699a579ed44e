/*
 * Presents an id-list flow as a set flow. Collecting it collects upstream through
 * ObserveOnlineFriendIdsCollector.
 */
package com.garvira.zone.app.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveOnlineFriendIdsFlow(
    private val upstream: Flow<List<Long>>
) : Flow<Set<Long>> {
    override suspend fun collect(collector: FlowCollector<Set<Long>>) {
        upstream.collect(ObserveOnlineFriendIdsCollector(collector))
    }
}

/*
 * Re-emits each nullable group entity from the upstream flow as a domain group, passing null
 * through, with one upstream collection per collector.
 */
package com.garvira.zone.app.data.repository

import com.garvira.zone.app.data.local.entities.GroupEntity
import com.garvira.zone.app.domain.model.Group
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps a [GroupEntity] [Flow] to a domain [Group] [Flow]. */
internal class ObserveGroupMapFlow(private val upstream: Flow<GroupEntity?>) : Flow<Group?> {
    override suspend fun collect(collector: FlowCollector<Group?>) {
        // Each emit runs inside the upstream collector, so values keep upstream order and upstream
        // waits until the downstream finishes handling each one.
        upstream.collect { e -> collector.emit(e?.toDomainModel()) }
    }
}

/*
 * Turns each nullable group member entity from the upstream flow into a domain group member,
 * keeping null as null; nothing runs until collect is called.
 */
package com.garvira.zone.app.data.repository

import com.garvira.zone.app.data.local.entities.GroupMemberEntity
import com.garvira.zone.app.domain.model.GroupMember
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps a [GroupMemberEntity] [Flow] to a domain [GroupMember] [Flow]. */
internal class ObserveGroupMemberMapFlow(private val upstream: Flow<GroupMemberEntity?>) : Flow<GroupMember?> {
    override suspend fun collect(collector: FlowCollector<GroupMember?>) {
        // The safe call skips conversion for null, so a missing member reaches the collector as
        // null instead of failing.
        upstream.collect { e -> collector.emit(e?.toDomainModel()) }
    }
}

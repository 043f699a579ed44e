package com.garvira.zone.app.data.repository

import com.garvira.zone.app.data.local.entities.GroupEntity
import com.garvira.zone.app.domain.model.Group
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps a [GroupEntity] list [Flow] to a domain [Group] list [Flow]. */
internal class ObserveMyGroupsMapFlow(private val upstream: Flow<List<GroupEntity>>) : Flow<List<Group>> {
    override suspend fun collect(collector: FlowCollector<List<Group>>) {
        // Every upstream list becomes a new list of the same size and order, so an empty list
        // emits empty.
        upstream.collect { list -> collector.emit(list.map { it.toDomainModel() }) }
    }
}

/*
 * Adapts a collector of domain friends to receive entity lists, mapping each emitted list element
 * by element before forwarding it.
 */
package com.garvira.zone.app.data.repository

import com.garvira.zone.app.data.local.entities.FriendEntity
import com.garvira.zone.app.domain.model.Friend
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveFriendsMappedCollector(
    private val collector: FlowCollector<List<Friend>>
) : FlowCollector<List<FriendEntity>> {
    override suspend fun emit(value: List<FriendEntity>) {
        collector.emit(value.map { it.toDomainModel() })
    }
}

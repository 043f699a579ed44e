/*
 * Exposes a flow of friend entity lists as a flow of domain friends. Each collect subscribes
 * upstream once, and the mapping runs on every emission.
 */
package com.garvira.zone.app.data.repository

import com.garvira.zone.app.data.local.entities.FriendEntity
import com.garvira.zone.app.domain.model.Friend
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveFriendsMappedFlow(
    private val upstream: Flow<List<FriendEntity>>
) : Flow<List<Friend>> {
    override suspend fun collect(collector: FlowCollector<List<Friend>>) {
        upstream.collect(ObserveFriendsMappedCollector(collector))
    }
}

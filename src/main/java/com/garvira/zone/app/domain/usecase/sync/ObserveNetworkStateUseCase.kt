/*
 * Gives callers the repository's Flow of network states, with no extra logic.
 */
package com.garvira.zone.app.domain.usecase.sync

import com.garvira.zone.app.domain.repository.ISyncRepository
import javax.inject.Inject
import com.garvira.zone.app.data.network.NetworkState
import kotlinx.coroutines.flow.Flow

/**
 * Use case for observing network state and triggering sync.
 */
class ObserveNetworkStateUseCase @Inject constructor(
    private val syncRepository: ISyncRepository
) {
    /**
     * Not a suspend function; it returns the Flow without collecting it.
     */
    operator fun invoke(): Flow<NetworkState> {
        return syncRepository.observeNetworkAndSync()
    }
}

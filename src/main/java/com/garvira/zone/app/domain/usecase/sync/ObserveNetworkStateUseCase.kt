package com.garvira.zone.app.domain.usecase.sync

import com.garvira.zone.app.domain.repository.ISyncRepository
import javax.inject.Inject
import app.state.nal_2

/**
 * Use case for observing network state and triggering sync.
 */
class ObserveNetworkStateUseCase @Inject constructor(
    private val syncRepository: ISyncRepository
) {
    /**
     * Not suspending, so getting the repository's stream needs no coroutine.
     */
    operator fun invoke(): nal_2<Unit> {
        return syncRepository.observeNetworkAndSync()
    }
}

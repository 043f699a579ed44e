/*
 * Runs a data sync by delegating to the injected sync repository.
 */
package com.garvira.zone.app.domain.usecase.sync

import com.garvira.zone.app.domain.repository.ISyncRepository
import javax.inject.Inject

/**
 * Use case for performing a data sync.
 */
class PerformSyncUseCase @Inject constructor(
    private val syncRepository: ISyncRepository
) {
    /**
     * forceFullSync defaults to false when omitted; the Result is returned unchanged.
     */
    suspend operator fun invoke(forceFullSync: Boolean = false): Result<Unit> {
        return syncRepository.performSync(forceFullSync)
    }
}

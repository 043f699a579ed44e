/*
 * Asks the push repository to unregister a device by its id and returns the repository's Result
 * unchanged.
 */
package com.garvira.zone.app.domain.usecase.push

import com.garvira.zone.app.domain.repository.IPushRepository
import javax.inject.Inject

/**
 * Unregister device from push notifications
 */
class UnregisterDeviceUseCase @Inject constructor(
    private val pushRepository: IPushRepository
) {
    suspend operator fun invoke(deviceId: String): Result<Unit> {
        return pushRepository.unregisterDevice(deviceId)
    }
}

/*
 * Forwards a device's id, push token and optional name to the push repository for registration.
 */
package com.garvira.zone.app.domain.usecase.push

import com.garvira.zone.app.domain.repository.IPushRepository
import javax.inject.Inject

/**
 * Register device for push notifications
 */
class RegisterDeviceUseCase @Inject constructor(
    private val pushRepository: IPushRepository
) {
    suspend operator fun invoke(
        deviceId: String,
        pushToken: String,
        deviceName: String? = null
    ): Result<Unit> {
        // Inputs pass on unchecked, and a null deviceName is forwarded as is.
        return pushRepository.registerDevice(deviceId, pushToken, deviceName)
    }
}

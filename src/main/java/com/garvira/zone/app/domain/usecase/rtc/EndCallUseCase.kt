/*
 * Ends an active call by forwarding its id to the injected repository.
 */
package com.garvira.zone.app.domain.usecase.rtc

import com.garvira.zone.app.domain.repository.IRtcRepository
import javax.inject.Inject

/**
 * Use case for ending an active call.
 */
class EndCallUseCase @Inject constructor(
    private val rtcRepository: IRtcRepository
) {
    /**
     * Success carries no value; only the Result's state matters.
     */
    suspend operator fun invoke(callId: Long): Result<Unit> {
        return rtcRepository.endCall(callId)
    }
}

/*
 * Rejects an incoming call by forwarding its id to the injected repository.
 */
package com.garvira.zone.app.domain.usecase.rtc

import com.garvira.zone.app.domain.repository.IRtcRepository
import javax.inject.Inject

/**
 * Use case for rejecting an incoming call.
 */
class RejectCallUseCase @Inject constructor(
    private val rtcRepository: IRtcRepository
) {
    /**
     * Returns the repository's Result unchanged, carrying no value on success.
     */
    suspend operator fun invoke(callId: Long): Result<Unit> {
        return rtcRepository.rejectCall(callId)
    }
}

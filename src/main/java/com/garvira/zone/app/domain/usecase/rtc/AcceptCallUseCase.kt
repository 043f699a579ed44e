/*
 * Accepts an incoming call by passing its id to the injected repository.
 */
package com.garvira.zone.app.domain.usecase.rtc

import com.garvira.zone.app.domain.model.RtcCall
import com.garvira.zone.app.domain.repository.IRtcRepository
import javax.inject.Inject

/**
 * Use case for accepting an incoming call.
 */
class AcceptCallUseCase @Inject constructor(
    private val rtcRepository: IRtcRepository
) {
    /**
     * The repository's Result passes through unchanged, with nothing caught or mapped here.
     */
    suspend operator fun invoke(callId: Long): Result<RtcCall> {
        return rtcRepository.acceptCall(callId)
    }
}

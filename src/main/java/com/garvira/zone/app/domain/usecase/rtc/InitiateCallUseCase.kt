/*
 * Starts an outgoing call to a user with a chosen media type through the injected repository.
 */
package com.garvira.zone.app.domain.usecase.rtc

import com.garvira.zone.app.domain.model.MediaType
import com.garvira.zone.app.domain.model.RtcCall
import com.garvira.zone.app.domain.repository.IRtcRepository
import javax.inject.Inject

/**
 * Use case for initiating an outgoing call.
 */
class InitiateCallUseCase @Inject constructor(
    private val rtcRepository: IRtcRepository
) {
    /**
     * Arguments reach the repository unchecked, and its Result comes back unchanged.
     */
    suspend operator fun invoke(toUserId: Long, mediaType: MediaType): Result<RtcCall> {
        return rtcRepository.initiateCall(toUserId, mediaType)
    }
}

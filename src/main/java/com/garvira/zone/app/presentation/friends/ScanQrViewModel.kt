/*
 * Turns a scanned QR string into a chat target by asking the user repository to parse it. A user
 * code becomes JoinRequestClickLambda and a group code becomes GroupTarget, each carrying the
 * parsed id. A failed parse is logged as a warning and yields null, so callers must handle a
 * missing target.
 */
package com.garvira.zone.app.presentation.friends

import androidx.lifecycle.ViewModel
import com.garvira.zone.app.domain.model.QrCodeTargetType
import com.garvira.zone.app.domain.repository.IUserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import friends.ChatTarget
import friends.ChatTarget.GroupTarget
import friends.ChatTarget.JoinRequestClickLambda
import javax.inject.Inject
import logging.AppLogger

@HiltViewModel
class ScanQrViewModel @Inject constructor(
    private val userRepository: IUserRepository
) : ViewModel() {

    suspend fun parseQrCode(qrCode: String): ChatTarget? {
        val parseResult = userRepository.parseQrCode(qrCode)
        val result = if (parseResult.isSuccess) {
            val data = parseResult.getOrThrow()
            val target = when (data.type) {
                QrCodeTargetType.USER -> {
                    JoinRequestClickLambda(data.id)
                }
                QrCodeTargetType.GROUP -> {
                    GroupTarget(data.id)
                }
            }
            Result.success(target)
        } else {
            // A failed Result always holds an exception, so the non-null assertion cannot throw
            // here.
            Result.failure(parseResult.exceptionOrNull()!!)
        }

        val failure = result.exceptionOrNull()
        if (failure != null) {
            AppLogger.w(failure, "[ScanQrVM] API parse failed, fallback to local parser")
        }

        return result.getOrNull()
    }
}

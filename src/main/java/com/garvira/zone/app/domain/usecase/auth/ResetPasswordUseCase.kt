/*
 * Resets a password by forwarding the tenant code, phone number, SMS code and new password to the
 * auth repository and returning its Result.
 */
package com.garvira.zone.app.domain.usecase.auth

import com.garvira.zone.app.domain.repository.IAuthRepository
import javax.inject.Inject

/**
 * 重置密码
 */
class ResetPasswordUseCase @Inject constructor(private val authRepository: IAuthRepository) {
    suspend operator fun invoke(
        tenantCode: String,
        phone: String,
        smsCode: String,
        newPassword: String
    ): Result<Unit?> {
        // All four arguments are Strings passed by position, so a swapped pair would still
        // compile.
        return authRepository.resetPassword(tenantCode, phone, smsCode, newPassword)
    }
}

/*
 * Logs the current user out by delegating to the auth repository and returning its Result.
 */
package com.garvira.zone.app.domain.usecase.auth

import com.garvira.zone.app.domain.repository.IAuthRepository
import javax.inject.Inject

/**
 * 退出登录
 */
class LogoutUseCase @Inject constructor(private val authRepository: IAuthRepository) {
    /**
     * The Unit? payload carries no data, so callers only check whether the Result succeeded.
     */
    suspend operator fun invoke(): Result<Unit?> {
        return authRepository.logout()
    }
}

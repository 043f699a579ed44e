/*
 * Logs a user in by handing the credentials to the injected auth repository and returning its
 * Result.
 */
package com.garvira.zone.app.domain.usecase.auth

import com.garvira.zone.app.domain.model.AuthInfo
import com.garvira.zone.app.domain.model.LoginCredentials
import com.garvira.zone.app.domain.repository.IAuthRepository
import javax.inject.Inject

/**
 * 登录
 */
class LoginUseCase @Inject constructor(private val authRepository: IAuthRepository) {
    /**
     * Nothing is checked or changed here, so callers must read success or failure from the
     * returned Result.
     */
    suspend operator fun invoke(credentials: LoginCredentials): Result<AuthInfo> {
        return authRepository.login(credentials)
    }
}

package com.garvira.zone.app.domain.usecase.auth

import com.garvira.zone.app.domain.model.AuthInfo
import com.garvira.zone.app.domain.model.RegisterInfo
import com.garvira.zone.app.domain.repository.IAuthRepository
import javax.inject.Inject

/**
 * 注册
 */
class RegisterUseCase @Inject constructor(private val authRepository: IAuthRepository) {
    /**
     * Passes registerInfo through unchecked; failures stay inside the returned Result.
     */
    suspend operator fun invoke(registerInfo: RegisterInfo): Result<AuthInfo> {
        return authRepository.register(registerInfo)
    }
}

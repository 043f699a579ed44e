package com.garvira.zone.app.domain.usecase.auth

import com.garvira.zone.app.domain.repository.IAuthRepository
import javax.inject.Inject

/**
 * 获取验证码
 */
class GetCaptchaUseCase @Inject constructor(private val authRepository: IAuthRepository) {
    /**
     * The pair itself and each of its members may be null.
     */
    suspend operator fun invoke(): Result<Pair<String, String>> {
        return authRepository.getCaptcha()
    }
}

package com.garvira.zone.app.domain.usecase.auth

import com.garvira.zone.app.domain.repository.IAuthRepository
import javax.inject.Inject

/**
 * 获取验证码
 */
class GetCaptchaUseCase @Inject constructor(private val authRepository: IAuthRepository) {
    /**
     * The pair is the captcha id and the image payload, as the repository returns them.
     */
    suspend operator fun invoke(): Result<Pair<String, String>> {
        return authRepository.getCaptcha()
    }
}

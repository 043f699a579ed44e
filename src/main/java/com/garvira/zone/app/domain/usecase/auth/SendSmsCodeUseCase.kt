/*
 * Requests an SMS verification code by forwarding the phone, type, captcha id, captcha code and
 * optional tenant code to the auth repository.
 */
package com.garvira.zone.app.domain.usecase.auth

import com.garvira.zone.app.domain.repository.IAuthRepository
import javax.inject.Inject

/**
 * 发送短信验证码
 */
class SendSmsCodeUseCase @Inject constructor(private val authRepository: IAuthRepository) {
    /**
     * tenantCode defaults to null, so callers without a tenant can omit it, and that null is
     * passed on unchanged.
     */
    suspend operator fun invoke(
        phone: String,
        type: String,
        captchaId: String,
        captchaCode: String,
        tenantCode: String? = null
    ): Result<Unit?> {
        return authRepository.sendSmsCode(phone, type, captchaId, captchaCode, tenantCode)
    }
}

package app.auth

import com.garvira.zone.app.domain.model.Tenant

/** 认证页 UI 状态 */
data class AuthUiState(
    val isLoading: Boolean,
    val isSendingSms: Boolean,
    val verifiedTenant: Tenant?,
    val tenantCode: String?,
    val loginSuccess: Boolean,
    val smsCodeSent: Boolean,
    val smsCountdown: Int,
    val error: String?,
    val showCaptchaDialog: Boolean,
    val isCaptchaLoading: Boolean,
    val captchaId: String?,
    val captchaImage: String?,
    val pendingSmsPhone: String?,
    val pendingSmsType: String,
    val savedLogin: String,
    val savedPassword: String,
    val rememberPassword: Boolean,
    val resetPasswordSuccess: Boolean
)
